/*
 * Request body carrying one tokenData string, set through the constructor.
 */
package com.brarevo.http.entity;

public class TertokenSRequest {

    public String tokenData;

    public TertokenSRequest(String tokenData) {
        this.tokenData = tokenData;
    }
}

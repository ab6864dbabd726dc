/*
 * Holder for one hyt_token string, set by the constructor and kept in a public field.
 */
package com.brarevo.http.entity;

public class TertokenData {

    public String hyt_token;

    public TertokenData( String hyt_token) {
        this.hyt_token = hyt_token;
    }
}

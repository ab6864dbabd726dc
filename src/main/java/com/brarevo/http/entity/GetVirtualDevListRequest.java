/*
 * Names the device whose virtual devices are listed, together with the session token; both are set
 * by the constructor.
 */
package com.brarevo.http.entity;

public class GetVirtualDevListRequest {

    /**
     * deviceid : 1234
     * token : ab123456cd
     */

    public String deviceid;
    public String token;

    public GetVirtualDevListRequest(String deviceId, String token) {
        this.deviceid = deviceId;
        this.token = token;
    }
}

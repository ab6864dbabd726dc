/*
 * Request body holding an appid and an snid, both set by the constructor; toString prints each in
 * single quotes.
 */
package com.brarevo.http.entity;

public class BindChairDeviceRequest {

    public String appid;
    public String snid;


    public BindChairDeviceRequest(String appid, String snid) {
        this.appid = appid;
        this.snid = snid;
    }

    @Override
    public String toString() {
        return "BindChairDeviceRequest{" +
                "appid='" + appid + '\'' +
                ", snid='" + snid + '\'' +
                '}';
    }

}

/*
 * Request body with feed, token, device id, access key and device name fields, filled either by
 * the five-argument constructor or field by field after the empty one.
 */
package com.brarevo.http.entity;

public class BindDeviceRequest {

    public String feed_id;
    public String token;
    public String device_id;
    public String access_key;
    public String device_name;


    /**
     * Leaves every field null until it is assigned directly.
     */
    public BindDeviceRequest() {
    }

    /**
     * Arguments follow the field declaration order: feed_id, token, device_id, access_key,
     * device_name.
     */
    public BindDeviceRequest(String feed_id, String token, String device_id, String access_key, String device_name) {
        this.feed_id = feed_id;
        this.token = token;
        this.device_id = device_id;
        this.access_key = access_key;
        this.device_name = device_name;
    }

    @Override
    public String toString() {
        return "BindDeviceRequest{" +
                "feed_id='" + feed_id + '\'' +
                ", token='" + token + '\'' +
                ", device_id='" + device_id + '\'' +
                ", access_key='" + access_key + '\'' +
                ", device_name='" + device_name + '\'' +
                '}';
    }
}

/*
 * Request for one device's current state, naming the device by its feed id held as text.
 */
package com.brarevo.http.entity;

public class DeviceGetRequest {
    public String feedid;

    @Override
    public String toString() {
        return "DeviceGetRequest{" +
                "feedid='" + feedid + '\'' +
                '}';
    }

    /**
     * The only constructor, so a feed id must be supplied whenever this is built.
     */
    public DeviceGetRequest(String feedid) {
        this.feedid = feedid;
    }
}

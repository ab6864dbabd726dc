/*
 * Request body that pairs a list of device ids with one area string, so a single request covers
 * every listed device; fields are public and may be assigned directly.
 */
package com.brarevo.http.entity;

import java.util.List;

public class UpdateDeviceZoneNewRequest {
    public List<String> deviceids;
    public String area;

    public UpdateDeviceZoneNewRequest(List<String> deviceids, String area) {
        this.deviceids = deviceids;
        this.area = area;
    }

    public UpdateDeviceZoneNewRequest() {
    }

    @Override
    public String toString() {
        return "UpdateDeviceZoneRequest{" +
                "deviceids=" + deviceids +
                ", area='" + area + '\'' +
                '}';
    }
}

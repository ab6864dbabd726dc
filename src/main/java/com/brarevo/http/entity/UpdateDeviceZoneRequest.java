/*
 * Request body that pairs a list of device ids with one ext string shared by all of them; the
 * empty constructor leaves both fields null until assigned.
 */
package com.brarevo.http.entity;

import java.util.List;

public class UpdateDeviceZoneRequest {
    public List<String> deviceids;
    public String ext;

    public UpdateDeviceZoneRequest(List<String> deviceids, String ext) {
        this.deviceids = deviceids;
        this.ext = ext;
    }

    public UpdateDeviceZoneRequest() {
    }

    @Override
    public String toString() {
        return "UpdateDeviceZoneRequest{" +
                "deviceids=" + deviceids +
                ", ext='" + ext + '\'' +
                '}';
    }
}

/*
 * Request for a device's music file, naming the device by user token and device id.
 */
package com.brarevo.http.entity;

public class DownloadMusicRequest {

    public String token;
    public String deviceid;

    /**
     * Sets both fields. The class has no no-argument constructor.
     */
    public DownloadMusicRequest(String token, String deviceid) {
        this.token = token;
        this.deviceid = deviceid;
    }

    @Override
    public String toString() {
        return "DownloadMusicRequest{" +
                "token='" + token + '\'' +
                ", deviceid='" + deviceid + '\'' +
                '}';
    }
}

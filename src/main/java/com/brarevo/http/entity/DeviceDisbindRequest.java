/*
 * Request that removes a device from the account, naming the device only by its device id string.
 */
package com.brarevo.http.entity;

//设备删除
public class DeviceDisbindRequest {

    //设备ID
    public String deviceId;

    /**
     * Leaves deviceId null, so it must be assigned before sending.
     */
    public DeviceDisbindRequest() {
    }

    /**
     * @param deviceId 设备ID
     */
    public DeviceDisbindRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DeviceDisbindRequest{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}

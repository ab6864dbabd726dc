/*
 * Request body for renaming a bound device. It holds the device id and the new name in public
 * fields, and toString prints both.
 */
package com.brarevo.http.entity;

//绑定设备修改
public class BindModifyRequest {

    //设备ID
    public String deviceId;

    //设备名称
    public String deviceName;

    /**
     * @param deviceId   设备ID
     * @param deviceName 设备名称
     */
    public BindModifyRequest(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "BindModifyRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}

/*
 * Response telling who administers a device: its id, the admin's phone and a bind flag held as
 * text, read through two checks on that flag.
 */
package com.brarevo.http.entity;

/**
 * 设备所有者
 */
public class DeviceAdminResponse extends BaseResponse {

    public String deviceid;
    public String adminphone;
    public String isbind;

    //已绑定
    public boolean isBind() {
        // The literal comes first, so a null isbind gives false. Any value other than "1" or "0"
        // makes both isBind and unBind return false.
        return "1".equals(isbind);
    }

    //未绑定
    public boolean unBind() {
        return "0".equals(isbind);
    }

    @Override
    public String toString() {
        return "DeviceAdminResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", adminphone='" + adminphone + '\'' +
                ", isbind='" + isbind + '\'' +
                '}';
    }
}

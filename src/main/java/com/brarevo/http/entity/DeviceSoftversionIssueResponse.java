/*
 * Response to pushing software to a device: the serial of the send and the target feed id, along
 * with the base code and msg.
 */
package com.brarevo.http.entity;

//软件下发
public class DeviceSoftversionIssueResponse extends BaseResponse {

    //发送序列号
    public String serial;

    //设备唯一标识
    public long feedid;

    @Override
    public String toString() {
        // Prints code, msg, serial and feedid.
        return "DeviceSoftversionIssueResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", serial='" + serial + '\'' +

                ", feedid=" + feedid +
                '}';
    }
}

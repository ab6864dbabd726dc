/*
 * Result of sending a control command: the serial the server assigned, the feed id, and checks on
 * the result code.
 */
package com.brarevo.http.entity;

//控制发送结果
public class DeviceControlResponse extends BaseResponse {

    public String serial;
    // {"code":"0000","msg":"请求成功","serial":"117860365"}
    public int feedid;

    public DeviceControlResponse() {
    }

    /**
     * Sets code and msg directly through the BaseResponse constructor, so a response can be built
     * without a server reply.
     */
    public DeviceControlResponse(String code, String msg) {
        super(code, msg);
    }

    //控制成功
    public boolean controlSuccess() {
        // True only for code "0000", as in the sample reply. A null code gives false.
        return "0000".equals(code);
    }

    //等待设备上线
    public boolean isOffline() {
        // Code "4102" marks a command waiting for the device to come online. Any other code other
        // than "0000" matches neither check.
        return "4102".equals(code);
    }

    @Override
    public String toString() {
        return "DeviceControlResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", serial='" + serial + '\'' +
                ", feedid=" + feedid +
                '}';
    }
}

/*
 * Result of removing a device. It holds only the inherited code and msg, plus a success check.
 */
package com.brarevo.http.entity;

//设备删除
public class DeviceDisbindResponse extends BaseResponse {

    public DeviceDisbindResponse() {
    }

    public DeviceDisbindResponse(String code, String msg) {
        super(code, msg);
    }

    public boolean disbindSuccess() {
        // Success means code equals the RESUT_SUCCESS constant inherited from BaseResponse.
        return RESUT_SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        // Prints only code and msg, under the label BaseResponse.
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}

/*
 * Response carrying did and uuid strings; its isSuccess override repeats the base check for code
 * "0000".
 */
package com.brarevo.http.entity;

public class ChairDeviceBindResponse extends BaseResponse {

    public String did;
    public String uuid;


    @Override
    public boolean isSuccess() {
        return RESUT_SUCCESS.equals(code);
    }


    @Override
    public String toString() {
        return "ChairDeviceBindResponse{" +
                "did='" + did + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}

/*
 * Response carrying a fileurl; unlike most responses here, its toString also prints the inherited
 * code and msg.
 */
package com.brarevo.http.entity;

public class CrashlogUploadResponse extends BaseResponse {

    public String fileurl;

    @Override
    public String toString() {
        return "CrashlogUploadResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", fileurl='" + fileurl + '\'' +
                '}';
    }
}

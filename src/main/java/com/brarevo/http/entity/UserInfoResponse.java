/*
 * Response extending BaseResponse with a User result; toString also prints the inherited code and
 * msg.
 */
package com.brarevo.http.entity;

public class UserInfoResponse extends BaseResponse {
    public User result;

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}

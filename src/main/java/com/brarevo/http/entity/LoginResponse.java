/*
 * Login result carrying the session token and the User record beside the inherited code and msg.
 */
package com.brarevo.http.entity;

public class LoginResponse extends BaseResponse {
    public String token;
    public User user;

    @Override
    public String toString() {
        return "LoginResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", user=" + user +
                '}';
    }
}

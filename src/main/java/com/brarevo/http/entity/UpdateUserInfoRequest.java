/*
 * Request body for changing a user's profile: a token plus realname, email, address and icon
 * strings, none of which is checked or defaulted.
 */
package com.brarevo.http.entity;

public class UpdateUserInfoRequest {
    public String token;
    public String realname;
    public String email;
    public String address;
    public String icon;

    /**
     * Leaves every field null, so the caller assigns only the values it wants sent.
     */
    public UpdateUserInfoRequest() {
    }

    public UpdateUserInfoRequest(String token, String realname, String email, String address, String icon) {
        this.token = token;
        this.realname = realname;
        this.email = email;
        this.address = address;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "UpdateUserInfoRequest{" +
                "token='" + token + '\'' +
                ", realname='" + realname + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}

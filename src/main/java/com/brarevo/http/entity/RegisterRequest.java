/*
 * Sign-up request holding the real name, password, mobile phone, a vcode verification code and a
 * check string, all strings. toString includes the password exactly as given.
 */
package com.brarevo.http.entity;

public class RegisterRequest {

    public String realname;
    public String password;
    public String mobilephone;
    public String vcode;
    public String check;

    @Override
    public String toString() {
        return "RegisterRequest{" +
                "realname='" + realname + '\'' +
                ", password='" + password + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", vcode='" + vcode + '\'' +
                ", check='" + check + '\'' +
                '}';
    }
}

/*
 * Password-change request: phone, op and np strings, a vcode verification code and a check string.
 * toString prints every field as it is.
 */
package com.brarevo.http.entity;

public class ModifyPwdRequest {

    public String phone;
    public String op;
    public String np;
    public String vcode;// 验证码
    public String check;

    @Override
    public String toString() {
        return "ModifyPwdRequest{" +
                "phone='" + phone + '\'' +
                ", op='" + op + '\'' +
                ", np='" + np + '\'' +
                ", vcode='" + vcode + '\'' +
                ", check='" + check + '\'' +
                '}';
    }
}

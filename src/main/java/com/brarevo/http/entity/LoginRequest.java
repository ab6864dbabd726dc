/*
 * Login body with public fields. The empty constructor allows creation first and filling of
 * loginname, password and check afterwards.
 */
package com.brarevo.http.entity;

/**
 * Body of /m/login. It is also the saved login that app.login.LoginCache keeps for the automatic
 * login at start.
 */
public class LoginRequest {

    public String loginname;
    public String password;
    /**
     * Neither constructor sets check, so it stays null unless assigned.
     */
    public String check;

    public LoginRequest() {
    }

    public LoginRequest(String loginname, String password) {
        this.loginname = loginname;
        this.password = password;
    }

    /**
     * The password is included, so printing a request writes it to the log.
     */
    @Override
    public String toString() {
        return "LoginRequest{" +
                "loginname='" + loginname + '\'' +
                ", password='" + password + '\'' +
                ", check='" + check + '\'' +
                '}';
    }
}

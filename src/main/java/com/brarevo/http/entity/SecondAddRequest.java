package com.brarevo.http.entity;

/**
 * Request body with three public string fields, pass, userpass and passtype. They stay null until
 * the caller assigns them, and toString joins their values.
 */
public class SecondAddRequest {
    public String pass;
    public String userpass;
    public String passtype;

    @Override
    public String toString() {
        return "SecondAddRequest{" +
                "pass='" + pass + '\'' +
                ", userpass='" + userpass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }
}

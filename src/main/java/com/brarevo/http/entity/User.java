/*
 * Account data read from the login and user-info replies into private fields. id, loginname and
 * mobilephone have getters only. realname, email, address and icon also have setters, so they can
 * be changed in place on an existing User.
 */
package com.brarevo.http.entity;

/**
 * The account of LoginResponse.user and UserInfoResponse.result. icon is a path on the device
 * cloud that App prefixes with its baseUrl.
 */
public class User {

    /**
     * No constructor assigns the fields, so a User made with new has id 0 and null strings until
     * something fills them.
     */
    private int id;
    private String loginname;
    private String realname;
    private String mobilephone;
    private String email;
    private String address;
    private String icon;

    public int getId() {
        return id;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // toString includes phone, email and address, so printing a User writes them to the log.
        return "User{" +
                "id=" + id +
                ", loginname='" + loginname + '\'' +
                ", realname='" + realname + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}

/*
 * Request body with six private string fields reachable only through getters and setters. Nothing
 * is set at construction, so each field stays null until its setter is called.
 */
package com.brarevo.http.entity;

public class UnBindDeviceRequest {
    private String account;
    private String token;
    private String snid;
    private String accounttype;
    private String timestamp;
    private String directpassword;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDirectpassword() {
        return directpassword;
    }

    public void setDirectpassword(String directpassword) {
        this.directpassword = directpassword;
    }

    @Override
    public String toString() {
        // The printed order differs from the declaration order: directpassword comes second, right
        // after account.
        return "UnBindDeviceRequest{" +
                "account='" + account + '\'' +
                ", directpassword='" + directpassword + '\'' +
                ", token='" + token + '\'' +
                ", snid='" + snid + '\'' +
                ", accounttype='" + accounttype + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}

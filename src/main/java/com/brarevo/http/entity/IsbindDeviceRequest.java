/*
 * Asks whether an account is bound, sending the account, its token and the account type. The empty
 * constructor lets the fields be set one by one; the other constructor sets all three at once.
 */
package com.brarevo.http.entity;

public class IsbindDeviceRequest {

    public String account;
    public String token;
    public String accounttype;

    public IsbindDeviceRequest() {
    }

    public IsbindDeviceRequest(String account, String token, String accounttype) {
        this.account = account;
        this.token = token;
        this.accounttype = accounttype;
    }

    @Override
    public String toString() {
        return "IsbindDeviceRequest{" +
                "account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", accounttype='" + accounttype + '\'' +
                '}';
    }
}

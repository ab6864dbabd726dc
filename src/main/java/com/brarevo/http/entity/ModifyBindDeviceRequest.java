/*
 * Holds the fields for changing a device binding: the account with its token and type, the
 * device's snid and snname, the Wi-Fi SSID and IP address, a modify password, and a direct user
 * name and password. Each field is private and reached through a plain getter and setter that
 * store and return the value as given, with no checks. A reflective mapper would read the private
 * fields by name, so renaming a field would change its key even if the accessor names stayed the
 * same.
 */
package com.brarevo.http.entity;

public class ModifyBindDeviceRequest {

    private String modifypassword;
    private String account;
    private String token;
    private String snid;
    private String wifissid;
    private String ipaddr;
    private String accounttype;
    private String snname;

    private String directpassword;
    private String directusername;

    public String getModifypassword() {
        return modifypassword;
    }

    public void setModifypassword(String modifypassword) {
        this.modifypassword = modifypassword;
    }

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

    public String getWifissid() {
        return wifissid;
    }

    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getSnname() {
        return snname;
    }

    public void setSnname(String snname) {
        this.snname = snname;
    }

    public String getDirectpassword() {
        return directpassword;
    }

    public void setDirectpassword(String directpassword) {
        this.directpassword = directpassword;
    }

    public String getDirectusername() {
        return directusername;
    }

    public void setDirectusername(String directusername) {
        this.directusername = directusername;
    }
}

/*
 * Request body with type, opass, npass and passtype strings, all public and unset until the caller
 * assigns them.
 */
package com.brarevo.http.entity;

public class SecondModifiyRequest {

    /**
     * 1: 旧二次密码, 2: 账号密码
     */
    public static final String TYPE_OLD_SAFEPWD = "1";

    public static final String TYPE_ACCOUNT_PWD = "2";

    /**
     * Nothing here checks that type holds TYPE_OLD_SAFEPWD or TYPE_ACCOUNT_PWD; any string is
     * accepted as given.
     */
    public String type;
    public String opass;
    public String npass;

    public String passtype;

    @Override
    public String toString() {
        return "SecondModifiyRequest{" +
                "type='" + type + '\'' +
                ", opass='" + opass + '\'' +
                ", npass='" + npass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }

}

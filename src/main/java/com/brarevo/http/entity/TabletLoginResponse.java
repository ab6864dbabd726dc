/*
 * Login response that does not extend BaseResponse. Gson SerializedName annotations map six JSON
 * keys onto private m-prefixed fields, reached through getters and setters, and isSuccess tests
 * the code.
 */
package com.brarevo.http.entity;

import com.google.gson.annotations.SerializedName;

public class TabletLoginResponse {

    /**
     * {
     * "code":"0000",
     * "msg":"密码验证成功",
     * "last":"2015-03-02",
     * "usertype":"master"
     * }
     */

    @SerializedName("code")
    private String mCode;
    @SerializedName("last")
    private String mLast;
    @SerializedName("msg")
    private String mMsg;
    /**
     * token and u come from keys absent in the sample above, and stay null when the body lacks
     * them.
     */
    @SerializedName("token")
    private String mToken;
    @SerializedName("u")
    private String mU;
    @SerializedName("usertype")
    private String mUsertype;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getLast() {
        return mLast;
    }

    public void setLast(String last) {
        mLast = last;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getU() {
        return mU;
    }

    public void setU(String u) {
        mU = u;
    }

    public String getUsertype() {
        return mUsertype;
    }

    public void setUsertype(String usertype) {
        mUsertype = usertype;
    }
    /**
     * True only for the exact code 0000; a null code gives false because equals runs on the
     * literal.
     */
    public boolean isSuccess(){
        if ("0000".equals(mCode)){
            return true;
        }
        return false;
    }
}

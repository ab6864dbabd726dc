/*
 * Common base for response bodies: it holds the result code and message, and subclasses add only
 * their own payload fields. Every check compares code against a fixed string, written as
 * constant.equals(code) or TextUtils.equals, so a null code gives false instead of throwing.
 */
package com.brarevo.http.entity;

import android.text.TextUtils;

public class BaseResponse {

    public String code;
    public String msg;

    public BaseResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BaseResponse() {
    }

    public static final String RESUT_SUCCESS = "0000";
    public static final String RESUT_EXPIRE = "0008";
    public static final String RESUT_NODATA = "0010";

    /**
     * 0000-成功；
     */
    public boolean isSuccess() {
        return RESUT_SUCCESS.equals(code);
    }

    /**
     * True only for code "7606".
     */
    public boolean noMessagePush(){
        return "7606".equals(code);
    }

    /**
     * 0008
     */
    public static final String RESUT_TOKEN_INVALID = RESUT_EXPIRE;

    public static final String RESUT_TOKEN_OUTDATE = "0009";

    /**
     * 0008-登录过期
     */
    public boolean isExpire() {
        // RESUT_EXPIRE differs from RESUT_SUCCESS, so this is true exactly when code is "0008".
        return !isSuccess() && TextUtils.equals(RESUT_EXPIRE, code);
    }

    /**
     * 查询结果为空
     */
    public boolean hasNoData() {
        return TextUtils.equals(RESUT_NODATA, code);
    }

    /**
     * Accepts "0008", the value isExpire tests, and also "0009", so it matches more codes than
     * isExpire.
     */
    public boolean tokenInValid() {
        return RESUT_TOKEN_INVALID.equals(code) || RESUT_TOKEN_OUTDATE.equals(code);
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

}

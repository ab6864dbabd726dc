/*
 * Request body carrying a phone number, an int type and a check string. One constructor derives
 * check from the other two, and the other stores a check supplied by the caller.
 */
package com.brarevo.http.entity;

public class SendVerifyCodeRequest {

    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 1;

    /**
     * 修改
     */
    public static final int TYPE_MODIFY = 2;

    /**
     * 用户输入的手机号
     */
    public String mobilephone;

    /**
     * 请求类型
     */
    public int type;

    /**
     * 签名 mobilephone加上type的md5算法
     */
    public String check;


    public SendVerifyCodeRequest(String phoneNum, int type){
        this.mobilephone = phoneNum;
        this.type = type;
        // The int is appended as text, so phone 12345 with TYPE_MODIFY hashes the string 123452.
        // Both fields must be set before this line.
        this.check = Md5Utils.getMd5Str(mobilephone + type);
    }

    /**
     * Stores check unchanged, with no hashing, so it may differ from what the other constructor
     * would compute.
     */
    public SendVerifyCodeRequest(String mobilephone, int type, String check) {
        this.mobilephone = mobilephone;
        this.type = type;
        this.check = check;
    }

    @Override
    public String toString() {
        return "SendVerifyCodeRequest{" +
                "mobilephone='" + mobilephone + '\'' +
                ", type=" + type +
                ", check='" + check + '\'' +
                '}';
    }
}

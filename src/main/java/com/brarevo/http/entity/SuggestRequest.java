/*
 * Request body for feedback with phone, category, content, version and email strings. The
 * CATEGORY_ constants give the string values 1, 2 and 3 for category. The five-argument
 * constructor stores its arguments as given.
 */
package com.brarevo.http.entity;

public class SuggestRequest {

    public static final String CATEGORY_ANDROID = "1";
    public static final String CATEGORY_IOS = "2";
    public static final String CATEGORY_OTHER = "3";

    /**
     * phone	否	反馈者电话
     * category	是	反馈类别
     * content	是	反馈内容
     * version	是	软件版本号
     * email	否	邮件
     */

    public String phone;
    public String category;
    public String content;
    public String version;
    public String email;

    /**
     * Leaves every field null, so callers set the public fields one by one; toString prints null
     * for any left unset.
     */
    public SuggestRequest(){

    }

    public SuggestRequest(String phone, String category, String content, String version, String email) {
        this.phone = phone;
        this.category = category;
        this.content = content;
        this.version = version;
        this.email = email;
    }

    @Override
    public String toString() {
        return "SuggestRequest{" +
                "phone='" + phone + '\'' +
                ", category='" + category + '\'' +
                ", content='" + content + '\'' +
                ", version='" + version + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}

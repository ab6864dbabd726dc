/*
 * Response carrying isNewReply as a string; the two methods test it against the exact texts true
 * and false.
 */
package com.brarevo.http.entity;

public class SuggestIsNewReplyResponse extends BaseResponse {


    public String isNewReply;

    public boolean isNewReply() {
        return "true".equals(isNewReply);
    }

    /**
     * This is not the negation of isNewReply(). Null or any other text, such as TRUE, makes both
     * methods return false.
     */
    public boolean noNewReply() {
        return "false".equals(isNewReply);
    }

    @Override
    public String toString() {
        return "SuggestIsNewReplyResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", isNewReply='" + isNewReply + '\'' +
                '}';
    }
}

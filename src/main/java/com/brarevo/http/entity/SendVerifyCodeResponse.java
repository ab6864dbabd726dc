/*
 * Response whose isExist is true only when code is 1001. The existes field is parsed but never
 * read by isExist.
 */
package com.brarevo.http.entity;

/**
 * {
 *     "code": "1001",
 *     "msg": "已经存在",
 *     "existes": 0
 * }
 */
public class SendVerifyCodeResponse extends BaseResponse{

    public String existes;

    /**
     *
     * @return true:电话号码已存在； false:电话号码不存在可以使用
     */
    public boolean isExist(){
        // Calling equals on the literal means a null code gives false instead of throwing.
        return "1001".equals(code);
    }

    @Override
    public String toString() {
        return "SendVerifyCodeResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", existes='" + existes + '\'' +
                '}';
    }
}

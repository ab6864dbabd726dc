/*
 * Response carrying musicmd5; isNotExist is true only for code "0004", and a null code gives
 * false.
 */
package com.brarevo.http.entity;

public class CheckMusicResponse extends BaseResponse {

    public String musicmd5;

    @Override
    public String toString() {
        return "CheckMusicResponse{" +
                "musicmd5='" + musicmd5 + '\'' +
                '}';
    }

    public boolean isNotExist() {

        return "0004".equals(code);
    }
}

package com.brarevo.http.entity;

/**
 * Reply carrying an app token. app_token is null until assigned, so check it before reading
 * access_token.
 */
public class IflyosAppTokenResponse extends BaseResponse {


    /**
     * return : 0
     * error : 0
     * errorCode : 0
     * message : 返回信息描述
     * app_token : {"access_token":"<ACCESS_TOKEN>","refresh_token":"<REFRESH_TOKEN>","token_type":"bearer","expires_in":5183999,"created_at":"<CREATED_AT>"}
     */



    public AppToken app_token;

    public static class AppToken {
        /**
         * access_token : <ACCESS_TOKEN>
         * refresh_token : <REFRESH_TOKEN>
         * token_type : bearer
         * expires_in : 5183999
         * created_at : <CREATED_AT>
         */

        public String access_token;
        public String refresh_token;
        public String token_type;
        /**
         * expires_in is a long. created_at stays a String and is not parsed.
         */
        public long expires_in;
        public String created_at;
    }
}

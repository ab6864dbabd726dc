/*
 * Authentication frame for Gson; the constructor fixes code to CODE_C2S_AUTH (100) and writes the
 * token under the key token.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class AuthMessage {
    @SerializedName("code")
    public int code;
    @SerializedName("token")
    public String authToken;

    public AuthMessage(String authToken) {
        this.authToken = authToken;
        this.code = WsConstant.CODE_C2S_AUTH;
    }
}

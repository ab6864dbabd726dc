package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 101 equals WsConstant.CODE_C2S_HEARTBEAT but is written as a literal, so changing the constant
 * leaves this value as it is.
 */
public class PingMessage {
    @SerializedName("code")
    public int code=101;
}

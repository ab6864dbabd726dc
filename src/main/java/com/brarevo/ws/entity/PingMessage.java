/*
 * Heartbeat frame whose code starts as CODE_C2S_HEARTBEAT (101), so a new instance needs no setup.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class PingMessage {
    @SerializedName("code")
    public int code=WsConstant.CODE_C2S_HEARTBEAT;
}

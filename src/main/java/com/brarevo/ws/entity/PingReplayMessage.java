/*
 * Gson mapping of a heartbeat reply holding only a code; the empty constructor leaves it at 0.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class PingReplayMessage {
    @SerializedName("code")
    public int code;

    public PingReplayMessage(){}

    public PingReplayMessage(int code) {
        this.code = code;
    }
}

/*
 * Gson mapping of infrared learning data: feed_id read as a long, one learndata1 string, a code,
 * and time kept as text.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class IrLearnWebMessage {
    @SerializedName("feed_id")
    public long feed_id;
    @SerializedName("learndata1")
    public String learndata1;
    @SerializedName("code")
    public int code;
    @SerializedName("time")
    public String time;
}

/*
 * Gson mapping of a frame with an int code and a data string kept as raw text; nothing here parses
 * that string any further.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class CodeStringData {
    @SerializedName("data")
    public String data;
    @SerializedName("code")
    public int code;

    @Override
    public String toString() {
        return "CodeStringData{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}

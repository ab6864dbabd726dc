/*
 * Generic frame of an int code and a data payload of type T, which each subclass fixes. With no
 * annotations, Gson's default naming writes the keys code and data.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class TransmissionMessage<T> {
    public static final int CODE_DEVICE_STATE_REPORT=103;

    public int code;
    public T data;

    public TransmissionMessage() {
    }

    public TransmissionMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static class Data{
        @SerializedName(value = "code")
        public int code;
    }
}

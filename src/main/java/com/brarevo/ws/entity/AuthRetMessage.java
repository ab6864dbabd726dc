/*
 * Gson mapping of an authentication reply: a code plus a status whose values 0, 1 and 2 are named
 * below.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

public class AuthRetMessage {
    @SerializedName("code")
    public int code;
    @SerializedName("status")
    public int status;

    public static final int STATUS_AUTH=0;
    public static final int STATUS_OK=1;
    public static final int STATUS_FAILED=2;
}

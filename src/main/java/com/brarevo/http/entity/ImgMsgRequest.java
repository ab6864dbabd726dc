/*
 * Request pairing a time value t, kept as a string, with an integer message type; the constructor
 * sets both.
 */
package com.brarevo.http.entity;

public class ImgMsgRequest {

    /**
     * t : 1531982400000
     * type : 9
     */

    public String t;
    public int type;

    public ImgMsgRequest(String t, int type) {
        this.t = t;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ImgMsgRequest{" +
                "t='" + t + '\'' +
                ", type=" + type +
                '}';
    }
}

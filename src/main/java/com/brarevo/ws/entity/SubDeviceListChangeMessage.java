/*
 * Gson mapping of a sub-device list change: a code, a top-level feed_id, and a sub list with one
 * Sub record per entry. Each Sub carries its own feed_id and access_key, read independently of the
 * top-level feed_id. Under Gson defaults a missing key leaves strings and the list null and ints
 * 0.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubDeviceListChangeMessage {
    @SerializedName("code")
    public int code;
    /**
     * Null when the key is absent, and possibly empty, so check it before iterating.
     */
    @SerializedName("sub")
    public List<Sub> sub;
    /**
     * Declared as int, unlike the long feed_id in IrLearnWebMessage, so a number above
     * Integer.MAX_VALUE fails to parse here.
     */
    @SerializedName("feed_id")
    public int feed_id;

    @Override
    public String toString() {
        return "SubDeviceListChangeMessage{" +
                "code=" + code +
                ", sub=" + sub +
                ", feed_id=" + feed_id +
                '}';
    }

    /**
     * Matches ControlReturnMessage.SmartDevice key for key except secretpw; ids, times, mac and
     * credentials stay strings, while creater, updater and feed_id are ints.
     */
    public static class Sub {
        @SerializedName("type")
        public String type;
        @SerializedName("source")
        public String source;
        @SerializedName("ext3")
        public String ext3;
        @SerializedName("ext2")
        public String ext2;
        @SerializedName("ext1")
        public String ext1;
        @SerializedName("id")
        public String id;
        @SerializedName("directuser")
        public String directuser;
        @SerializedName("mac")
        public String mac;
        @SerializedName("device")
        public String device;
        @SerializedName("updatetime")
        public String updatetime;
        @SerializedName("brand")
        public String brand;
        @SerializedName("creater")
        public int creater;
        @SerializedName("updater")
        public int updater;
        @SerializedName("feed_id")
        public int feed_id;
        @SerializedName("access_key")
        public String access_key;
        @SerializedName("model")
        public String model;
        @SerializedName("directpwd")
        public String directpwd;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("uuid")
        public String uuid;

        /**
         * Prints every field, in an order different from declaration, starting with id and the
         * create and update fields.
         */
        @Override
        public String toString() {
            return "Sub{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", createtime='" + createtime + '\'' +
                    ", updater=" + updater +
                    ", updatetime='" + updatetime + '\'' +
                    ", feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", device='" + device + '\'' +
                    ", type='" + type + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", mac='" + mac + '\'' +
                    ", source='" + source + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    ", directuser='" + directuser + '\'' +
                    ", directpwd='" + directpwd + '\'' +
                    '}';
        }
    }
}

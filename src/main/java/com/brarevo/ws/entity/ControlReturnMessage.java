/*
 * Gson mapping of a control reply: a code plus a Data object nesting an Attribute, a list of
 * Stream values and a Device, which itself nests a SmartDevice. Each @SerializedName pins its
 * field to that JSON key, so Java fields can be renamed freely but keys must match the payload
 * exactly. Under Gson defaults a missing key leaves object and String fields null and numeric
 * fields 0, so each level needs a null check before reading deeper.
 */
package com.brarevo.ws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ControlReturnMessage {

    /**
     * Serial identifiers kept as strings, serial and sceneserial, both read as-is from the
     * payload.
     */
    public static class Attribute {
        @SerializedName(value = "serial")
        public String serial;
        @SerializedName(value = "sceneserial")
        public String sceneserial;

        @Override
        public String toString() {
            return "Attribute{" +
                    "sceneserial='" + sceneserial + '\'' +
                    ", serial='" + serial + '\'' +
                    '}';
        }
    }

    /**
     * One point of a device stream: current_value and at stay strings, so a numeric reading must
     * be parsed by the caller, while delay is an int and stream_id names the stream.
     */
    public static class Stream {
        @SerializedName(value = "current_value")
        public String current_value;
        @SerializedName(value = "at")
        public String at;
        @SerializedName(value = "delay")
        public int delay;
        @SerializedName(value = "stream_id")
        public String stream_id;

        @Override
        public String toString() {
            return "Stream{" +
                    "current_value=" + current_value +
                    ", delay=" + delay +
                    ", stream_id='" + stream_id + '\'' +
                    '}';
        }
    }

    /**
     * Full record of the controlled device: feed_id, creater and updater are ints, and everything
     * else, timestamps included, stays a string. SubDeviceListChangeMessage.Sub has the same keys
     * except secretpw, but the two are separate classes, so a key change must be made in both.
     */
    public static class SmartDevice {
        @SerializedName(value = "createtime")
        public String createtime;
        @SerializedName(value = "directpwd")
        public String directpwd;
        @SerializedName(value = "ext3")
        public String ext3;
        @SerializedName(value = "brand")
        public String brand;
        @SerializedName(value = "ext2")
        public String ext2;
        @SerializedName(value = "ext1")
        public String ext1;
        @SerializedName(value = "id")
        public String id;
        @SerializedName(value = "directuser")
        public String directuser;
        @SerializedName(value = "device")
        public String device;
        @SerializedName(value = "source")
        public String source;
        @SerializedName(value = "updatetime")
        public String updatetime;
        @SerializedName(value = "updater")
        public int updater;
        @SerializedName(value = "feed_id")
        public int feed_id;
        @SerializedName(value = "model")
        public String model;
        @SerializedName(value = "type")
        public String type;
        @SerializedName(value = "access_key")
        public String access_key;
        @SerializedName(value = "uuid")
        public String uuid;
        @SerializedName(value = "mac")
        public String mac;
        @SerializedName(value = "secretpw")
        public String secretpw;
        @SerializedName(value = "creater")
        public int creater;

        @Override
        public String toString() {
            return "SmartDevice{" +
                    "access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", creater=" + creater +
                    ", createtime='" + createtime + '\'' +
                    ", device='" + device + '\'' +
                    ", directpwd='" + directpwd + '\'' +
                    ", directuser='" + directuser + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    ", feed_id=" + feed_id +
                    ", id='" + id + '\'' +
                    ", mac='" + mac + '\'' +
                    ", model='" + model + '\'' +
                    ", secretpw='" + secretpw + '\'' +
                    ", source='" + source + '\'' +
                    ", type='" + type + '\'' +
                    ", updater=" + updater +
                    ", updatetime='" + updatetime + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Holds feed_id and access_key beside a nested smartDevice that has the same two keys; Gson
     * fills each level on its own, so the two pairs are not forced to agree.
     */
    public static class Device {
        @SerializedName(value = "smartDevice")
        public SmartDevice smartDevice;
        @SerializedName(value = "access_key")
        public String access_key;
        @SerializedName(value = "feed_id")
        public int feed_id;

        @Override
        public String toString() {
            return "Device{" +
                    "access_key='" + access_key + '\'' +
                    ", feed_id=" + feed_id +
                    ", smartDevice=" + smartDevice +
                    '}';
        }
    }

    /**
     * Body of the reply: result and code are ints, control_resp is a raw string, and attribute,
     * streams and device are each null when their key is missing.
     */
    public static class Data {
        @SerializedName(value = "result")
        public int result;
        @SerializedName(value = "control_resp")
        public String control_resp;
        @SerializedName(value = "code")
        public int code;
        @SerializedName(value = "attribute")
        public Attribute attribute;
        @SerializedName(value = "streams")
        public List<Stream> streams;
        @SerializedName(value = "device")
        public Device device;

        @Override
        public String toString() {
            return "Data{" +
                    "attribute=" + attribute +
                    ", control_resp='" + control_resp + '\'' +
                    ", device=" + device +
                    ", result=" + result +
                    ", streams=" + streams +
                    '}';
        }
    }

    /**
     * Top-level frame code, separate from Data.code; without an annotation Gson uses the field
     * names code and data as keys.
     */
    public int code;
    public Data data;

    /**
     * The only constructor declared; Gson can still create instances when deserializing by
     * allocating them without one.
     */
    public ControlReturnMessage(int code, Data data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ControlReturnMessage{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}

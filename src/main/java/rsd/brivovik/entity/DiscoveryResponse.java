/*
 * Parsed discovery reply: BaseResponse's code and msg plus a list of device entries, each with
 * name, zone, icon and a Properties object that holds online and switch state as ints.
 */
package rsd.brivovik.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveryResponse extends BaseResponse{

    public static final String deviceType_outlet = "outlet";

    /**
     * Named values for a switch field; Properties.switch1 and ControlRequest.switch1 are plain
     * ints, so nothing limits them to 1 and 0.
     */
    public static final int switch_open = 1;
    public static final int switch_close = 0;

    /**
     * Has no initializer, so it stays null unless the parser sets it.
     */
    public List<Result> result;

    public static class Result {
        public String deviceType;
        public String zone;
        public String icon;
        public String deviceId;
        public String deviceName;
        public Properties properties;

        @Override
        public String toString() {
            return "Result{" +
                    "deviceType='" + deviceType + '\'' +
                    ", zone='" + zone + '\'' +
                    ", icon='" + icon + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", properties=" + properties +
                    '}';
        }
    }

    public static class Properties {
        public int online;
        /**
         * Maps the JSON key "switch" to switch1, since switch cannot be a Java field name.
         */
        @SerializedName("switch")
        public int switch1;

        @Override
        public String toString() {
            return "Properties{" +
                    "online=" + online +
                    ", switch1=" + switch1 +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Includes the inherited code and msg as well as the result list.
        return "DiscoveryResponse{" +
                "result=" + result +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}

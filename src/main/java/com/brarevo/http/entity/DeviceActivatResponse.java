/*
 * Concrete activation response whose payload is a nested Result object. Each accessor reads one
 * field from it and returns 0 or null when result is null, so callers never dereference a missing
 * payload. toString prints the payload through Result.toString.
 */
package com.brarevo.http.entity;

public class DeviceActivatResponse extends DeviceActivatCommonResponse {

    public Result result;

    @Override
    public String toString() {
        return "DeviceActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    protected String getResultStr() {
        if (result != null) {
            return result.toString();
        }
        return null;
    }

    @Override
    public int getFeed_id() {
        // Example: a response with no result object gives feed_id 0, the same as a Result whose
        // feed_id was never set, so callers cannot tell the two apart.
        if (result != null) {
            return result.feed_id;
        }
        return 0;
    }

    @Override
    public String getId() {
        if (result != null) {
            return result.id;
        }
        return null;
    }

    @Override
    public String getAccessKey() {
        if (result != null) {
            return result.access_key;
        }
        return null;
    }

    /**
     * Static nested, so it can be created without an enclosing DeviceActivatResponse; feed_id is
     * an int, while creater and updater are longs.
     */
    public static class Result {
        public String id;
        public long creater;
        public long updater;
        public String createtime;
        public String updatetime;
        public int feed_id;
        public String access_key;
        public String brand;
        public String model;
        public String device;
        public String type;
        public String uuid;
        public String mac;


        /**
         * The printed label is "ShareItem", so that is the text to look for in output.
         */
        @Override
        public String toString() {
            return "ShareItem{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", device='" + device + '\'' +
                    ", type='" + type + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
}

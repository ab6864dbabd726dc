/*
 * Result of binding a device. One Result holds the feed, customer and device ids, the name,
 * creator and updater, create and update times, device text, uuid, brand, model, a main/sub type,
 * source and phone. Success is decided here by the code alone.
 */
package com.brarevo.http.entity;

public class PadDeviceBindResponse extends BaseResponse{
    public Result result;

    /**
     * Replaces the inherited success test: only the exact string "0000" passes, so "0", null or
     * any other code count as failure.
     */
    @Override
    public boolean isSuccess() {
        return "0000".equals(code);
    }

    @Override
    public String toString() {
        return "DeviceActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class Result {
        public long feed_id;
        public int customer_id;
        public String device_id;
        public String id;
        public String device_name;
        public int creater;
        public int updater;
        public long createtime;
        public long updatetime;
        public String device;
        public String uuid;
        public String brand;
        public String model;
        public int main_sub_type;
        public String source;
        public String phone;

        /**
         * Every Result field appears in this text, though in a different order from the
         * declarations.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "customer_id=" + customer_id +
                    ", phone='" + phone + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", feed_id=" + feed_id +
                    ", device_name='" + device_name + '\'' +
                    ", id='" + id + '\'' +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", createtime=" + createtime +
                    ", updatetime=" + updatetime +
                    ", device='" + device + '\'' +
                    ", main_sub_type=" + main_sub_type +
                    ", uuid='" + uuid + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", source='" + source + '\'' +
                    '}';
        }
    }
}

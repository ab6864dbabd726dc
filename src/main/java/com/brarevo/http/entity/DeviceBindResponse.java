/*
 * Response to binding a device. It carries the new bind record in result and counts only code
 * "0000" as success.
 */
package com.brarevo.http.entity;

/**
 * Describe: 设备绑定
 */
public class DeviceBindResponse extends BaseResponse {

    public Result result;

    @Override
    public boolean isSuccess() {
        // Success is decided by code "0000" alone. The literal comes first, so a null code gives
        // false rather than an exception.
        return "0000".equals(code);
    }

    @Override
    public String toString() {
        // The log label printed here is DeviceActivatResponse, and result is printed through
        // Result.toString, whose label is ShareItem.
        return "DeviceActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Bind record sent back by the server: the record id, creator and updater ids, timestamps as
     * strings, and the customer, phone, device and feed that the bind links.
     */
    public static class Result {

        public String id;
        public long creater;
        public long updater;
        public String createtime;
        public String updatetime;
        public int customer_id;
        public String phone;
        public String device_id;
        public int feed_id;
        public String device_name;

        @Override
        public String toString() {
            return "ShareItem{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", customer_id=" + customer_id +
                    ", phone='" + phone + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", feed_id=" + feed_id +
                    ", device_name='" + device_name + '\'' +
                    '}';
        }
    }
}

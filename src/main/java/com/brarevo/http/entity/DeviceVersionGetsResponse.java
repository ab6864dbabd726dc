/*
 * Response giving, for each device, its latest and current software version, with a check on
 * whether a newer version exists.
 */
package com.brarevo.http.entity;

import android.text.TextUtils;

import java.util.List;

public class DeviceVersionGetsResponse extends BaseResponse {

//    {"resultlist":[{
//        "lastVersion":"1.0.0.1",
//                "preVersion":"",
//                "feedid":"1142719265"}],
//        "code":"0000",
//                "msg":"Success !"}

    public List<Item> resultlist;

    public static class Item {
        /**
         * 最新版本
         */
        public String lastVersion;

        /**
         * 当前版本
         */
        public String preVersion;

        //设备ID
        public String feedid;

        //有新版本返回true  否则false
        public boolean hasUpdate() {
            return  !TextUtils.isEmpty(lastVersion) && !"null".equals(lastVersion.toLowerCase());
        }

        @Override
        public String toString() {
            return "Item{" +
                    "feedid='" + feedid + '\'' +
                    ", lastVersion='" + lastVersion + '\'' +
                    ", preVersion='" + preVersion + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints resultlist first, then code and msg.
        return "DeviceVersionGetsResponse{" +
                "resultlist=" + resultlist +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}

/*
 * Response with BaseResponse's code and msg plus resultlist of Item entries. Each entry carries an
 * id, device id, alias, stream id and key number, all as strings.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SpeechDeviceKeyListResponse extends BaseResponse {

    public List<Item> resultlist;

    @Override
    public String toString() {
        return "SpeechDeviceKeyListResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    public static class Item {

        /**
         * {
         * id	String	yes
         * deviceId	String	yes	硬件设备id
         * keyAlias	String	yes	键的别名
         * keyStreamid	String	yes	streamid
         * keyNum	String	yes	键索引
         * }
         */
        public String id;
        public String deviceId;
        public String keyAlias;
        public String keyStreamid;
        /**
         * keyNum is a String here, while SpeechDeviceKeyAddRequest holds it as an int. Converting
         * it with Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        public String keyNum;

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + id + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", keyAlias='" + keyAlias + '\'' +
                    ", keyStreamid='" + keyStreamid + '\'' +
                    ", keyNum='" + keyNum + '\'' +
                    '}';
        }
    }
}

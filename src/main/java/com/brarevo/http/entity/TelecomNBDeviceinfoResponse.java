package com.brarevo.http.entity;

import android.text.TextUtils;

public class TelecomNBDeviceinfoResponse extends BaseResponse {

    /**
     * {
     * "code":"0",
     * "msg":"",
     * "deviceInfo": {
     * "mac": "ABCD1234",
     * "location": "客厅",
     * "name": "sn123456",
     * "model": "ebulb12",
     * "status": "INBOX",
     * "nodeId": "12345678-1234-1234-1234-123456789abc",
     * "fwVersion": "v1.0.0.1 201611010014",
     * "swVersion": "v1.0.0.1_201611010014"
     * }
     * }
     */

    public static final String INBOX = "INBOX";
    public static final String OFFLINE = "OFFLINE";
    public static final String STATUS_ONLINE = "ONLINE";

    /**
     * Null when the reply has no deviceInfo object, so check it before calling isOnline.
     */
    public DeviceInfo deviceInfo;

    public static class DeviceInfo {

        /**
         * mac : ABCD12345678
         * location : 客厅
         * name : XXXXXX
         * model : ebulb12
         * status : INBOX
         * nodeId :
         * fwVersion :
         * swVersion :
         */

        public String mac;
        public String location;
        public String name;
        public String model;
        /**
         * INBOX OFFLINE ONLINE
         */
        public String status;
        public String nodeId;
        public String fwVersion;
        public String swVersion;

        /**
         * TextUtils.equals accepts null, so a missing status returns false. INBOX and OFFLINE both
         * count as not online.
         */
        public boolean isOnline(){
            return TextUtils.equals(status, STATUS_ONLINE);
        }
    }

}

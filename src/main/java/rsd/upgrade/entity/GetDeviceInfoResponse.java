/*
 * Plain holder for a device-info reply: a numeric status and message at top level, with the
 * device's identifiers, addresses, versions and counters in the nested Data record.
 */
package rsd.upgrade.entity;

public class GetDeviceInfoResponse {



    public String msg;
    public Data data;
    public int status;


    public static class Data {
        public String status;
        public String sn;
        public String model;
        public String ip;
        public String cmei;
        public String sfVersion;
        public String selid;
        public long fregTime;
        public long updateTime;
        public String cusm1;
        public long regTime;
        public String key;
        public int regCount;
        public String usrcode;
        public String channel;
        public String wifimac;
        public String blemac;
        public String hwVersion;
        public String ssid;
    }
}

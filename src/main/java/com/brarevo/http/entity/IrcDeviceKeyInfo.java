/*
 * One key of an infrared virtual device: its name, command data, key and device types as strings,
 * an integer command index, and the ids of the key and of its virtual device.
 * GetVirDevKeyDataListResponse holds its key data as a list of these.
 */
package com.brarevo.http.entity;

public class IrcDeviceKeyInfo {

    /**
     * id : 1
     * keyname : power
     * cmddata : dddddddddddddddddddddd
     * keytype : 1
     * devtype : 0
     * cmdindex : 0
     * vrdeviceid : 1
     */
    public String vrdeviceid;
    public String keyname;
    public String cmddata;
    public String keytype;
    public String devtype;
    public int cmdindex;
    public String id;

    @Override
    public String toString() {
        return "IrcDeviceKeyInfo{" +
                "vrdeviceid='" + vrdeviceid + '\'' +
                ", keyname='" + keyname + '\'' +
                ", cmddata='" + cmddata + '\'' +
                ", keytype='" + keytype + '\'' +
                ", devtype='" + devtype + '\'' +
                ", cmdindex=" + cmdindex +
                ", id='" + id + '\'' +
                '}';
    }
}

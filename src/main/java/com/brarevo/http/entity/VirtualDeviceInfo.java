/*
 * Record for one virtual device and its code data, with codeType compared against the two string
 * constants below.
 */
package com.brarevo.http.entity;

public class VirtualDeviceInfo {
    /**
     * codeType holds these as strings, so compare with equals rather than as numbers.
     */
    public static final String CODETYPE_LIBRARY = "1";
    public static final String CODETYPE_STUDY = "2";

    public String brand;
    public String codeId;
    public String codeString;
    public String codeType;
    public String createTime;
    public String deviceId;
    public String deviceType;
    public long createUser;
    public String ext1;
    public String ext2;
    public String id;
    public boolean isSync;
    public String modelNo;
    public String name;
    public String remark;
    public int sortNo;
    public String updateTime;
    public long updateUser;

}

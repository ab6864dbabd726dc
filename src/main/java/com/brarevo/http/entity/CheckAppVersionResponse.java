/*
 * Version-check response carrying the version code and name, a resource URL, size, date, remark,
 * original file name and an MD5 string, plus the necessary flag read through two checks. Most
 * fields have getters, but md5str has none and is read directly.
 */
package com.brarevo.http.entity;

public class CheckAppVersionResponse extends BaseResponse {

    public String versioncode;
    public String versionname;
    public String resourceurl;
    public int necessary;
    public String appsize;
    public String createDate;
    public String remark;
    public String originalname;
    public String md5str;



    /**
     * 1-强制
     * 2-不强制
     */
    public boolean unNecessary() {
        // Only 2 counts as not forced; any value other than 1 or 2, such as the int default 0,
        // makes both checks false.
        return necessary == 2;
    }

    public boolean isNecessary() {
        return necessary == 1;
    }

    @Override
    public String toString() {
        return "CheckAppVersionResponse{" +
                "versioncode='" + versioncode + '\'' +
                ", versionname='" + versionname + '\'' +
                ", resourceurl='" + resourceurl + '\'' +
                ", necessary=" + necessary +
                ", appsize='" + appsize + '\'' +
                ", createDate='" + createDate + '\'' +
                ", remark='" + remark + '\'' +
                ", originalname='" + originalname + '\'' +
                ", md5str='" + md5str + '\'' +
                '}';
    }

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getResourceurl() {
        return resourceurl;
    }

    public int getNecessary() {
        return necessary;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getOriginalname() {
        return originalname;
    }
}

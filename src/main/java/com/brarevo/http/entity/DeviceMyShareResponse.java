package com.brarevo.http.entity;

import java.util.List;

/**
 * 我已经分享的设备-子设备
 */
public class DeviceMyShareResponse extends BaseResponse {

    public List<ShareItem> resultlist;

    /**
     * One share group: a main device together with its sub-devices, each described by a
     * ShareDeviceInfo.
     */
    public static class ShareItem {
        //主设备
        public ShareDeviceInfo mainDevice;
        //子设备
        public List<ShareDeviceInfo> subDeviceList;
    }

    /**
     * main_sub_type adds the value 2 beside main 0 and sub 1. feed_id is an int but pFeedId a
     * long. weekvalid covers days 1 to 7, and source and access_permission are text codes.
     */
    public static class ShareDeviceInfo {

        //主键
        public String id;
        //创建者 ID
        public int creater;
        //修改者 ID
        public int updater;
        //创建时间
        public String createtime;
        //更新时间
        public String updatetime;
        //客户 ID
        public int customer_id;
        //客户手机号
        public String phone;
        //设备 ID 根据规则产生
        public String device_id;
        //通讯地址
        public int feed_id;
        //设备名称
        public String device_name;
        //接入密钥
        public String access_key;
        //设备
        public String device;
        //主从类型 0：主设备1：从设备 2：恩特
        public int main_sub_type;
        //设备唯一标识
        public String uuid;
        //物联网型号
        public String model;
        //物联网品牌
        public String brand;
        //平台权限 1:读；2：读写；
        public String access_permission;

        //来源 1:OKCOM 2:第三方
        public String source;

        //父设备ID
        public String pDeviceId;
        //父feedId
        public long pFeedId;

        //开始时间
        public String timebegin;
        //结束时间
        public String timeend;
        //开始日期
        public String datebegin;
        //结束日期
        public String dateend;
        //星期有效（1-7）
        public int weekvalid;
    }
}

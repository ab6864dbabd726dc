/*
 * Response listing the devices bound to a customer. Each Result row gives a device's identity (id,
 * deviceId, feedId, uuid), its brand and model, its access key and direct-connect user and
 * password, and its main or sub role with a link to the parent. It also carries permission and
 * message flags and a schedule window made of time and date bounds plus a weekday value. The rows
 * are plain public fields filled from the server reply, and the class has no logic of its own
 * beyond printing.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceCustomerbindlistResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * One bound device. mainSubType 0 marks a main device and 1 a sub device; for a sub device,
     * pDeviceId and pFeedId name its main device. accesspermission is text, "1" for read and "2"
     * for read-write. onLine is a real boolean, while msgreceive and weekvalid are ints whose
     * values these notes do not list.
     */
    public static class Result {
        //ID
        public String id;
        //创建人
        public int creater;
        //用户ID
        public int customerId;
        //手机号
        public String phone;
        //设备ID
        public String deviceId;
        //feed id
        public long feedId;
        //设备名字
        public String deviceName;
        //认证密码
        public String accessKey;
        //设备
        public String device;
        //主从类型 0：主设备 1：从设备
        public int mainSubType;
        //设备唯一标识
        public String uuid;
        //物联网型号
        public String model;
        //物联网品牌
        public String brand;
        //平台权限 1:读；2：读写；
        public String accesspermission;
        //服务器时间
        public String servertime;
        //来源
        public String source;
        //直连用户
        public String directuser;
        //直连密码
        public String directpwd;
        //扩展1
        public String ext1;
        //扩展2
        public String ext2;
        //扩展3
        public String ext3;
        //主设备ID
        public String pDeviceId;
        //主设备的 feed id
        public long pFeedId;
        //设备在线
        public boolean onLine;
        //是否收消息
        public int msgreceive;
        //开始时间
        public String timebegin;
        //结束时间
        public String timeend;
        //开始日期
        public String datebegin;
        //结束日期
        public String dateend;
        //星期有效
        public int weekvalid;
        //创建时间
        public String createtime;

        @Override
        public String toString() {
            // Prints every field except createtime.
            return "Result{" +
                    "id='" + id + '\'' +
                    ", creater=" + creater +
                    ", customerId=" + customerId +
                    ", phone='" + phone + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", feedId=" + feedId +
                    ", deviceName='" + deviceName + '\'' +
                    ", accessKey='" + accessKey + '\'' +
                    ", device='" + device + '\'' +
                    ", mainSubType=" + mainSubType +
                    ", uuid='" + uuid + '\'' +
                    ", model='" + model + '\'' +
                    ", brand='" + brand + '\'' +
                    ", accesspermission='" + accesspermission + '\'' +
                    ", servertime='" + servertime + '\'' +
                    ", source='" + source + '\'' +
                    ", directuser='" + directuser + '\'' +
                    ", directpwd='" + directpwd + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    ", pDeviceId='" + pDeviceId + '\'' +
                    ", pFeedId=" + pFeedId +
                    ", onLine=" + onLine +
                    ", msgreceive=" + msgreceive +
                    ", timebegin='" + timebegin + '\'' +
                    ", timeend='" + timeend + '\'' +
                    ", datebegin='" + datebegin + '\'' +
                    ", dateend='" + dateend + '\'' +
                    ", weekvalid=" + weekvalid +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Rows are printed through Result.toString by way of the list's own toString.
        return "DeviceCustomerbindlistResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}

package com.brarevo.http.entity;

/**
 * Declares its own code and msg rather than extending BaseResponse.
 */
public class TabletActivatResponse {

    /**
     * code	String	错误码
     * msg	String	信息描述（成功为null）
     * result	obj	平板数据obj
     */
    public String code;
    public String msg;
    public Result result;

    /**
     * id	String	平板主键
     * uuid	String	硬件id
     * mac	String	硬件mac
     * directuser	String	设备激活该平板时使用的用户名
     * directpwd	String	设备激活该平板时使用的密码
     * feed_id	Long	平板myrsd库feedid
     * access_key	String	平板myrsd密钥
     * type	String	平板型号
     * creater	Long	创建人
     * createtime	String	创建时间
     * updater	Long	更新人
     * updatetime	String	更新时间
     */

    public static class Result {
        public String id;
        public String uuid;
        public String mac;
        public String directuser;
        public String directpwd;
        /**
         * A primitive long, so a missing feed_id reads as 0 rather than null.
         */
        public long feed_id;
        public String access_key;
        public String type;
        public String brand;
        public String device;
        public String model;
        public String source;
        public String ext1;
        public String ext2;
        public String ext3;
        public long creater;
        public String createtime;
        public long updater;
        public String updatetime;
    }

    /**
     * True only for the exact code "0000"; a null or any other code gives false.
     */
    public boolean isSuccess(){
        return "0000".equals(code);
    }
}

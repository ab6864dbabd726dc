/*
 * Response to querying control records. resultlist holds one Result per sent command, with its
 * serial, feed, delivery status and time, and two helpers read that status.
 */
package com.brarevo.http.entity;

import java.util.List;

//查询控制信息
public class DeviceControlQueryResponse extends BaseResponse {

//    获取查询结果
//    {"resultlist":[
//        {"serial":"115688585","status":1,"feed_id":1512768185,"u":0,"scene":1501573578778,
//        "replaydate":"","control_resp":"","_d":"2017-08-01 17:59:38"}],
//        "code":"0000","msg":"Success !"}

    List<Result> resultlist;

    /**
     * One control record. status is 0 for success, 1 for awaiting a reply and 2 for failure. _d
     * holds the control time as text, for example "2017-08-01 17:59:38".
     */
    public static class Result {
        //序列号
        public String serial;
        //状态 0:成功 1：待回复 2：失败
        public int status;
        //feed id
        public long feed_id;
        //终端用户id
        public int u;
        //编号
        public long scene;
        //包含名字、值等信息
        public String replaydate;
        //控制状态
        public String control_resp;

        //控制时间
        public String _d;

        //待反馈
        public boolean statusSend() {
            // True only for status 1. A status of 2 (failed) makes both this and statusReply
            // return false.
            return 1 == status;
        }

        //已反馈
        public boolean statusReply() {
            // True only for status 0. A Result whose status was never set keeps the int default 0,
            // so it also reads as replied.
            return 0 == status;
        }

        @Override
        public String toString() {
            return "ShareItem{" +
                    "serial='" + serial + '\'' +
                    ", status=" + status +
                    ", feed_id=" + feed_id +
                    ", u=" + u +
                    ", scene=" + scene +
                    ", replaydate='" + replaydate + '\'' +
                    ", control_resp='" + control_resp + '\'' +
                    ", _d='" + _d + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Each record is printed through Result.toString by way of the list's own toString.
        return "DeviceControlQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}

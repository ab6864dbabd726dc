/*
 * Response listing timed-task runs on a device. Each row gives the feed id, the task id and how
 * the run ended.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceTimeExecuteResultResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * One run record. status 0 means the task ran successfully and 1 means it failed.
     */
    public static class Result {
        //设备ID
        public long feedId;
        //定时任务 ID
        public int taskId;
        //执行状态:0：执行成功;1：执行失败
        public int status;

        @Override
        public String toString() {
            return "Result{" +
                    "feedId=" + feedId +
                    ", taskId=" + taskId +
                    ", status=" + status +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Rows are printed through Result.toString by way of the list's own toString.
        return "DeviceTimeExecuteResultResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}

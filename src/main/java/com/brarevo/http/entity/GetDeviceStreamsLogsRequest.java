/*
 * Carries the paging query for a device's stream logs: feed id, token, a time string, page number
 * and page size. All five are strings, set once by the constructor.
 */
package com.brarevo.http.entity;

public class GetDeviceStreamsLogsRequest {

    public String feedid; // 设备ID
    public String token; // 令牌
    public String time;
    public String pageno; // 页码
    public String pagesize; // 分页大小

    public GetDeviceStreamsLogsRequest(String feedid, String token, String time, String pageno, String pagesize) {
        this.feedid = feedid;
        this.token = token;
        this.time = time;
        this.pageno = pageno;
        this.pagesize = pagesize;
    }
}

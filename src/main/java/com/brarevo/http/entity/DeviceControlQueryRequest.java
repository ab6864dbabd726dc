package com.brarevo.http.entity;

/**
 * Query for the sent control records of one feed, filtered by serial, status and a date range, and
 * returned one page at a time.
 */
public class DeviceControlQueryRequest {

    //feed id
    public long feed_id;
    //序列号
    public long serial;
    //一级派发id
    public int u;
    //控制流字段
    public String status;

    /**
     * eg：2013-01-01
     */
    public String startDate;
    /**
     * eg：2013-01-01
     */
    public String endDate;

    //分页大小
    public int pagesize;
    //分页页码
    public int pagenum;

    /**
     * Leaves numbers at 0 and strings null, so set each field before sending.
     */
    public DeviceControlQueryRequest() {
    }

    /**
     * @param feed_id   feed id
     * @param serial    序列号
     * @param u         一级派发id
     * @param status    控制流字段
     * @param startDate eg：2013-01-01
     * @param endDate   eg：2013-01-01
     * @param pagesize  分页大小
     * @param pagenum   分页页码
     */
    public DeviceControlQueryRequest(long feed_id, long serial, int u, String status, String startDate, String endDate, int pagesize, int pagenum) {
        this.feed_id = feed_id;
        this.serial = serial;
        this.u = u;
        this.status = status;
        // Dates are stored unchecked; the expected form is yyyy-MM-dd, as in 2013-01-01.
        this.startDate = startDate;
        this.endDate = endDate;
        this.pagesize = pagesize;
        this.pagenum = pagenum;
    }

    @Override
    public String toString() {
        return "DeviceControlQueryRequest{" +
                "feed_id=" + feed_id +
                ", serial=" + serial +
                ", u=" + u +
                ", status='" + status + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", pagesize=" + pagesize +
                ", pagenum=" + pagenum +
                '}';
    }
}

/*
 * Paged request for the execution results of a feed's timed tasks. It carries the feed id, a page
 * size and a page number.
 */
package com.brarevo.http.entity;

public class DeviceTimeExecuteResultRequest {
    public long feedid;
    public int pagesize;
    public int pagenum;

    /**
     * Prints pagenum before pagesize, the reverse of the field order.
     */
    @Override
    public String toString() {
        return "DeviceTimeExecuteResultRequest{" +
                "feedid=" + feedid +
                ", pagenum=" + pagenum +
                ", pagesize=" + pagesize +
                '}';
    }
}

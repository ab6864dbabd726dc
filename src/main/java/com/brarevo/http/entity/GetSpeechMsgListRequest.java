/*
 * Paging query for speech messages: page number, page size and the feed id.
 */
package com.brarevo.http.entity;

public class GetSpeechMsgListRequest {

    /**
     * pagenum : 1
     * pagesize : 10
     * feedid : 1
     */

    public int pagenum;
    public int pagesize;
    public long feedid;

}

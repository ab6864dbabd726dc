package com.brarevo.http.entity;

/**
 * Paging values are sent as text; token is optional and may stay null.
 */
public class StreamXdlogsGetRequest {

    /**
     * feedid	String	是
     * type	String	是
     * pageno	String	是
     * pagesize	String	是
     * token	String	否
     */

    public String feedid;
    public String type;
    public String pageno;
    public String pagesize;
    public String token;

}

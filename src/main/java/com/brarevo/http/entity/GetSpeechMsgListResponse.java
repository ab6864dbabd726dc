/*
 * Holds a list of speech message entries, each with creator, feed id, a numeric createtime, a
 * description and a url. Neither class overrides toString, so logging shows only the default
 * object text.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetSpeechMsgListResponse extends BaseResponse {

    public List<MsglistBean> msglist;

    public static class MsglistBean {
        /**
         * _d :
         * creater : 3
         * feed_id : 16
         * createtime : 1234567
         * desc : 门铃来人
         * url :
         */

        public String _d;
        public int creater;
        public int feed_id;
        public long createtime;
        public String desc;
        public String url;
    }
}

/*
 * Response body listing shared scenes. It extends BaseResponse, so it carries that class's code
 * and msg, and adds resultlist. In resultlist, each SharedSceneBean holds one share's phone, date
 * and time window and weekvalid flag. It also holds the member accounts as nested MembersBean
 * entries.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SceneMySharedResponse extends BaseResponse{

    /**
     * Nothing here initialises the list, so it stays null unless it is assigned; check before
     * iterating.
     */
    public List<SharedSceneBean> resultlist;

    public static class MembersBean {
        public int id;
        public int createby;
        public String createdate;
        public int updateby;
        public String updatedate;
        public String remarks;
        public int delflag;
        public String email;
        public String loginname;
        public String password;
        public String icon;
        public int loginpermit;
        public String realname;
        public String mobilephone;
        public String logincounts;
        public String lastlogindate;
        public String lastloginip;
        public String address;
    }

    public static class SharedSceneBean {

        public String id;
        public String sceneId;
        public String phone;
        public int msgreceive;
        public int mainSubType;
        public int weekvalid;
        public String datebegin;
        public String dateend;
        public String timebegin;
        public String timeend;
        public int creater;
        public String createtime;
        public int updater;
        public String updatetime;
        public int customerId;
        public String customerName;
        public String accessPermission;
        /**
         * Each share nests its own member list, which is also left uninitialised here and may be
         * null.
         */
        public List<MembersBean> members;
        public String sceneName;
        public String picurl;
    }
}

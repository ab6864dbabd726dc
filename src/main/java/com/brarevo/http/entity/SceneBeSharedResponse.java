/*
 * List of scenes shared with the current account. Each entry holds the share id, the scene id and
 * name, the sharer's customer id and name, date and time ranges, a weekvalid integer, the shared
 * access permission, a picture url and a msgreceive integer.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SceneBeSharedResponse extends BaseResponse {

    public List<BeShareSceneBean> resultlist;

    public static class BeShareSceneBean {

        public String id;
        public int mainSubType;
        public String sceneId;
        public int customerId;
        public String timebegin;
        public String timeend;
        public String datebegin;
        public String dateend;
        public int weekvalid;
        public String phone;
        public int creater;
        public String createtime;
        public int updater;
        public String updatetime;
        public String sceneName;
        public String accessPermission;// 分享的界面权限
        public String customerName;
        public String picurl;
        public int msgreceive;
    }
}

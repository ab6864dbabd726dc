package com.brarevo.http.entity;

import java.util.List;

public class SceneListResponse extends  BaseResponse {
    /**
     * id : 场景ID
     * name : 场景名
     * owner : 所属客户ID
     * picurl : 场景图片路径
     * dateBeg : 开始创建日期
     * dateEnd : 结束创建日期
     * timebegin : 开始时间
     * timeend : 结束时间
     * actioncounts : 共几个
     */

    public List<Scene> resultlist;

    /**
     * Summary entry. actioncounts is a String here but an int in SceneDetailResponse.Result, and
     * dates use dateBeg and dateEnd.
     */
    public static class Scene {
        public String id;
        public String name;
        public long owner;
        public String picurl;
        public String dateBeg;
        public String dateEnd;
        public String timebegin;
        public String timeend;
        public String timeexpression;
        public int weekValid;
        public int doflag;
        public String actioncounts;
        public long creater;
        public long updater;
        public String createtime;
        public String updatetime;
    }
}

/*
 * Full description of one scene. Result holds its owner, creator and updater, time and date
 * ranges, weekvalid, an execution time point, doflag, the picture, and two lists: Condit triggers
 * and Task actions. A Condit ties a device stream to a string value through an integer operation
 * code. A Task names a device action, or an infrared virtual device button, with a delay and a
 * sort position. Condit and Task are static nested classes, so they can be built without an
 * enclosing response.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SceneDetailResponse  extends BaseResponse {

    public Result result;

    /**
     * This text prints result ahead of the inherited code and msg.
     */
    @Override
    public String toString() {
        return "SceneDetailResponse{" +
                "result=" + result +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Result is final, so no subclass can add fields to it.
     */
    public static final class Result {

        public String id;
        public String name;
        /**
         * owner, creater and updater are longs here, while createtime and updatetime stay strings.
         */
        public long owner;
        public long creater;
        public long updater;
        /**
         * actioncounts is an int here, whereas the scene list entries keep actioncounts as a
         * String.
         */
        public int actioncounts;
        public String createtime;
        public String updatetime;
        public int conditiontype;
        public String timebegin;
        public String timeend;
        public String datebeg;
        public String dateend;
        /**
         * weekvalid is one int for the whole scene, next to the string date and time bounds.
         */
        public int weekvalid;
        public String timepointexec;
        public int doflag;
        public String picurl;
        /**
         * Conditions and tasks are held in separate lists, and each Condit and Task repeats its
         * scene's id in sceneid.
         */
        public List<Condit> scenecondits;
        public List<Task> scenetasks;

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", owner=" + owner +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", actioncounts=" + actioncounts +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", conditiontype=" + conditiontype +
                    ", timebegin='" + timebegin + '\'' +
                    ", timeend='" + timeend + '\'' +
                    ", datebeg='" + datebeg + '\'' +
                    ", dateend='" + dateend + '\'' +
                    ", weekvalid=" + weekvalid +
                    ", timepointexec='" + timepointexec + '\'' +
                    ", doflag=" + doflag +
                    ", picurl='" + picurl + '\'' +
                    ", scenecondits=" + scenecondits +
                    ", scenetasks=" + scenetasks +
                    '}';
        }
    }

    public static class Condit {
        public String id;
        /**
         * value is a string even though it is compared through an integer operation code, so any
         * numeric comparison needs a conversion first.
         */
        public String value;
        /*
         * 判定操作(1:<|2:≤|3:>|4:≥|5:=|6:!=)
         */
        public int operation;
        /**
         * enable is an int and not a boolean, so callers must compare it with a number.
         */
        public int enable; // 该条件是否启用（有效）
        public long creater;
        public long updater;
        public String sceneid;
        public String deviceid;
        /**
         * feedid is a String in Condit but a long in Task, so code that matches a condition to a
         * task must convert one side first.
         */
        public String feedid;
        public String streamid; // 设备数值流ID
        public String devicetype;
        public String createtime;
        public String updatetime;
        /**
         * The text includes every Condit field.
         */
        @Override
        public String toString() {
            return "Condit{" +
                    "id='" + id + '\'' +
                    ", value='" + value + '\'' +
                    ", operation=" + operation +
                    ", enable=" + enable +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", sceneid='" + sceneid + '\'' +
                    ", deviceid='" + deviceid + '\'' +
                    ", feedid='" + feedid + '\'' +
                    ", streamid='" + streamid + '\'' +
                    ", devicetype='" + devicetype + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    '}';
        }
    }

    /**
     * One action of the scene: action is a string, delay and sort are ints, and online is an int
     * flag. For an infrared virtual device, vrdeviceid and vrdevicebtn identify the device and its
     * button, and vrdevicename holds its custom name.
     */
    public static class Task {
        public String id;
        public String action;
        public String uuid;
        public int delay; // 延时执行，大于0
        public long creater;
        public long updater;
        public int sort; //排序序号
        public int online; //是否在线
        public String sceneid;
        /**
         * A long here, in contrast to the String feedid of Condit.
         */
        public long feedid;
        public String deviceid;
        public String devicetype;
        public String devicename;
        public String createtime;
        public String updatetime;

        public String vrdeviceid ; // 红外虚拟设备ID
        public String vrdevicebtn ; //红外设备按键ID

        //附加信息
        public String ext1;

        public String ext2;

        //虚拟设备的自定义名称
        public String vrdevicename;

        /**
         * Every Task field appears in this text, ext1, ext2 and the virtual device fields
         * included.
         */
        @Override
        public String toString() {
            return "Task{" +
                    "id='" + id + '\'' +
                    ", action='" + action + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", delay=" + delay +
                    ", creater=" + creater +
                    ", updater=" + updater +
                    ", sort=" + sort +
                    ", online=" + online +
                    ", sceneid='" + sceneid + '\'' +
                    ", feedid=" + feedid +
                    ", deviceid='" + deviceid + '\'' +
                    ", devicetype='" + devicetype + '\'' +
                    ", devicename='" + devicename + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", vrdeviceid='" + vrdeviceid + '\'' +
                    ", vrdevicebtn='" + vrdevicebtn + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", vrdevicename='" + vrdevicename + '\'' +
                    '}';
        }
    }

}

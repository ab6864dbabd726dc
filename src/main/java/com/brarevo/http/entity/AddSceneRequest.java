/*
 * Request body describing a scene: top-level fields such as name, time window, dates and week
 * validity, plus the scenetasks and scenecondits lists built from the nested Task and Condit
 * classes. There is only the default constructor, so every field starts null or zero and callers
 * assign each one directly.
 */
package com.brarevo.http.entity;

import java.util.List;

public class AddSceneRequest {


    public String id;
    public long owner;
    public long creater;
    public String name;
    public String actioncounts;
    public String timebegin;
    public String timeend;
    public int conditiontype;
    public String timepointexec;
    public String datebeg;
    public int weekvalid;
    public String dateend;
    public String picurl;
    public int doflag;
    public long updater;
    public List<Task> scenetasks;
    public List<Condit> scenecondits;

    /**
     * Static nested, so it can be created without an enclosing AddSceneRequest; its feedid is a
     * long.
     */
    public static class Task {
        public String id;
        public String sceneid;
        public String deviceid;
        public String devicename;
        public String devicetype;
        public String action;
        public int sort;
        public String uuid;
        public int creater;
        public int updater;
        public String ext1;
        public String ext2;
        public long feedid;
        public String vrdeviceid;
        public String vrdevicename;
        public String vrdevicebtn;
    }

    /**
     * Stores feedid as a String, unlike Task's long, and holds enable and operation as ints.
     */
    public static class Condit {

        public String id;
        public String sceneid;
        public String deviceid;
        public String devicetype;
        public String feedid;
        public String streamid;
        public String value;
        public int enable;
        public int operation;
        
    }

}

/*
 * Request that creates or updates a timed task on a feed. It carries the task id, an on or off
 * state, a cron-style expression and the stream values the task applies.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceTimeSaveRequest {
    /**
     * Values for state: 1 means on and 2 means off.
     */
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;

    //设备ID 新增时获取
    public int id;
    //FEED ID
    public long feed_id;
    //1:单一定时任务 2:场景定时任务
    public int type;
    //开关指令 1:开 2:关
    public int state;

    //CRON表达式 自己按照规则组装
    //Eg：串行 10 18 17 ? * 2,4,6 并行-10 16 17 ? 2,3,4,5,6 ?
    //第一个值：分钟 第二个值：小时 第三个值：日期
    //第四个值：星期 第五个值：月份 第六个值：执行指令多久后删除
    //此值 为执行异步执行的任务
    //指令串连只需定时任务时间
    public String expression;

    /**
     * The stream id and value pairs the task carries, in the same shape that the task query
     * returns.
     */
    public List<Stream> streams;

    public DeviceTimeSaveRequest(int id, long feed_id, int state, String expression, List<Stream> streams) {
        this.id = id;
        this.feed_id = feed_id;
        this.state = state;
        // type is always 1, a single timed task. The scene type 2 cannot be set through this
        // constructor.
        this.type = 1;
        this.expression = expression;
        this.streams = streams;
    }

    @Override
    public String toString() {
        return "DeviceTimeSaveRequest{" +
                "id=" + id +
                ", feed_id=" + feed_id +
                ", type=" + type +
                ", state=" + state +
                ", expression='" + expression + '\'' +
                ", streams=" + streams +
                '}';
    }

    /**
     * One stream setting. Both the id and the value are text.
     */
    public static class Stream {
        //流ID
        public String stream_id;
        //值
        public String value;

        public Stream(String stream_id, String value) {
            this.stream_id = stream_id;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Stream{" +
                    "stream_id='" + stream_id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}

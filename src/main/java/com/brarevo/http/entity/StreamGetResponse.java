package com.brarevo.http.entity;

import java.util.List;
import java.util.Map;

public class StreamGetResponse extends BaseResponse {


    public List<Stream> resultlist;

    @Override
    public String toString() {
        return "StreamGetResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    /**
     * Show title when it is non-empty, otherwise streamname. Nothing in this class applies that
     * rule, so callers must.
     */
    public static class Stream {

        /**
         * title	String	优先显示title，title 为空时显示streamname
         *
         * streamtype	String	商品定义类型
         * 01、在线离线类型
         * 02、时间类型
         * 03、DICT PUP数据类型
         * 04、DICT PDOWN数据类型
         * 05、UP DOWN数据类型
         * 06、UP 数据类型
         * 07、数值类型
         * 08、万年历类型
         *
         * streamid	String	databus streamid:
         * 03 PUP:PUP_MAX(最亮),PUP_UP(亮),PUP_DOWN(暗),PUP_OFF(熄灭),PUP_ON(点亮)
         * 04 PDOWN:PDOWN_MAX(最暗),PDOWN_UP(亮),PDOWN_DOWN(暗),PDOWN_OFF(熄灭),PDOWN_ON(点亮)
         * 05 UPDOWN:UPDOWN_UP(亮),UPDOWN_DOWN(暗),UPDOWN_OFF(熄灭),UPDOWN_ON(点亮)
         * 06 UP:LIGHT(点亮)
         * 07 DIGIT:数值,从databus中取……
         * 08 YMD:年月日时分秒组合
         *
         * streamname	String	流名称,该字段适用于upgrade即将废弃,定需求升级功能做控制->【streamtype+streamid】
         * unitname	String	单位:℃ oF %
         * uniticon	String	单位图标
         * keytype	String	暂未使用-预留
         * keyvalue	Map	暂未使用-预留
         * control	String	预留
         * keys	String	预留
         * values	String	预留
         */

        public String title;
        /**
         * A two-digit code from the list above. It is kept as text so values like "03" keep the
         * leading zero.
         */
        public String streamtype;
        /**
         * Its meaning depends on streamtype, e.g. type 03 takes the PUP_ values and type 06 only
         * LIGHT.
         */
        public String streamid;
        public String streamname;
        public String unitname;
        public String uniticon;
        public String keytype;
        /**
         * Reserved and may be null, so check it before reading entries.
         */
        public Map<String, String> keyvalue;

        public String control;
        public String keys;
        public String values;

        @Override
        public String toString() {
            return "Stream{" +
                    "title='" + title + '\'' +
                    ", streamtype='" + streamtype + '\'' +
                    ", streamid='" + streamid + '\'' +
                    ", streamname='" + streamname + '\'' +
                    ", unitname='" + unitname + '\'' +
                    ", uniticon='" + uniticon + '\'' +
                    ", keytype='" + keytype + '\'' +
                    ", keyvalue=" + keyvalue +
                    ", control='" + control + '\'' +
                    ", keys='" + keys + '\'' +
                    ", values='" + values + '\'' +
                    '}';
        }
    }
}

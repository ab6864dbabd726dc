/*
 * Holds the list of feedback items together with their replies. The list is private with a getter
 * and no setter or constructor, so only a reflective mapper can fill it; otherwise getReplyList
 * returns null. Each item pairs what was submitted (contact, category, Android version, content,
 * create time) with the reply text, reply time, state and the replying UID.
 */
package com.brarevo.http.entity;

import java.util.List;

public class ReplyListResponse extends BaseResponse {
    /**
     * There is no public field here, so code that reads other responses' lists directly must go
     * through getReplyList for this one.
     */
    private List<ReplySuggestItem> replyList;

    public List<ReplySuggestItem> getReplyList() {
        return replyList;
    }

    @Override
    public String toString() {
        return "ReplyListResponse{" +
                "replyList=" + replyList +
                '}';
    }

    public static class ReplySuggestItem {
        //手机号码或电子邮箱
        public String phone;
        public String email;
        // 反馈类型
        public String category;
        public String version;// 反馈设备的android版本
        public String content;// 反馈内容
        /**
         * Both create_date and reply_date are long values, so they hold timestamps as plain
         * numbers and not as formatted text.
         */
        public long create_date;// 提交时间戳
        public String reply;// 回复内容
        public long reply_date;// 回复时间戳
        public int state;// 反馈状态
        public int uid;// 回复厂商UID
        public int id;
        public int sysid;// 系统id

        /**
         * Sets every field except sysid, which keeps its default of 0 until it is assigned
         * directly.
         */
        public ReplySuggestItem(int id, String phone, String email, String category, String version, String content, long create_date, String reply, int uid, long reply_date, int state) {
            this.id = id;
            this.phone = phone;
            this.email = email;
            this.category = category;
            this.version = version;
            this.content = content;
            this.create_date = create_date;
            this.reply = reply;
            this.uid = uid;
            this.reply_date = reply_date;
            this.state = state;
        }

        /**
         * sysid is left out of this text, so two items that differ only in system id print alike.
         */
        @Override
        public String toString() {
            return "ReplySuggestItem{" +
                    "id=" + id +
                    ", phone='" + phone + '\'' +
                    ", email='" + email + '\'' +
                    ", category='" + category + '\'' +
                    ", version='" + version + '\'' +
                    ", content='" + content + '\'' +
                    ", create_date=" + create_date +
                    ", reply='" + reply + '\'' +
                    ", uid=" + uid +
                    ", reply_date=" + reply_date +
                    ", state=" + state +
                    '}';
        }
    }
}

/*
 * Gson model of the msg/box reply, filled by field name: a status code, a message text, and the
 * list of rows that MsgBoxAdapter binds.
 */
package com.lorderex.bansui.ui.message.bean;

import java.util.List;

/**
 * 消息盒子列表 (msg/box). The message key of this reply is "mmessage".
 */
public class MessageBean {

    private int code;
    private String mmessage;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMmessage() {
        return mmessage;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One row of a box. System rows use title, content and id; conversation rows use nickname,
     * avatar, msg and uid; both kinds use send_time and is_read.
     */
    public static class DataBean {
        /** 所属的消息盒子类型, stamped by MessagePresenter with the requested state */
        private int state;
        private int id;
        /**
         * The other user's uid in a conversation row; MsgBoxAdapter sends it both to open the chat
         * and to delete the conversation.
         */
        private int uid;
        /**
         * MsgBoxAdapter hides the unread mark only for 1; 0 or any other value shows it.
         */
        private int is_read;
        private String nickname;
        private String avatar;
        private String msg;
        private String title;
        private String content;
        private String send_time;

        public int getState() {
            return state;
        }

        /**
         * The only setter, because state is the one field written after Gson has filled the rest.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSend_time() {
            return send_time;
        }
    }
}

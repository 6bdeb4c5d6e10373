/*
 * Holds the message-reminder settings response: a status code, a message and five integer
 * switches, for new messages, follows, browses, weekly updates and info updates.
 */
package com.lorderex.bansui.ui.main.myset.bean;

/**
 * 消息提醒设置 (readRemindSettings): each switch is 1 on, 0 off.
 */
public class RemindSettingBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A field never assigned keeps the Java default of 0, which reads as off.
         */
        private int new_msg;
        private int follow_from;
        private int browse_from;
        private int weekly_update;
        private int update_info;

        public int getNew_msg() {
            return new_msg;
        }

        public int getFollow_from() {
            return follow_from;
        }

        public int getBrowse_from() {
            return browse_from;
        }

        public int getWeekly_update() {
            return weekly_update;
        }

        public int getUpdate_info() {
            return update_info;
        }
    }
}

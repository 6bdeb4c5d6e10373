/*
 * Gson model of the system-message detail reply: a code and one DataBean. Its type, state and
 * is_read arrive as strings, so callers must compare or parse them as text.
 */
package com.lorderex.bansui.ui.message.bean;

/**
 * 系统消息详情 (msg/systemDetails); type and state are numeric strings.
 */
public class MsgSettingBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String state;
        private String is_read;

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getIs_read() {
            return is_read;
        }
    }
}

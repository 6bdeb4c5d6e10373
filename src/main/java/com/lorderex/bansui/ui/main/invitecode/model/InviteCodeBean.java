/*
 * Read-only holder for the parsed invitation-code list response: a status code, a message, and
 * entries that pair each code with its end time.
 */
package com.lorderex.bansui.ui.main.invitecode.model;

import java.util.List;

/**
 * 邀请码列表: {"code":1,"message":"","data":[{"invitation_code":"..","end_time":".."}]}.
 */
public class InviteCodeBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String invitation_code;
        /**
         * Kept as the text received; nothing here parses it into a date.
         */
        private String end_time;

        public String getInvitation_code() {
            return invitation_code;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}

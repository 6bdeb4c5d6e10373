package com.lorderex.bansui.ui.chat.commons.models;

import java.util.List;

/**
 * Reply of msg/history: the flags of the conversation and its messages in ascending msg_id.
 */
public class MessageModel {

    private int code;
    private String message;
    /**
     * 1 when the other user may see my private photos.
     */
    private int show_private;
    /**
     * 1 when the conversation is in my saved box.
     */
    private int saveDialogue;
    /**
     * 1 when I have blocked the other user.
     */
    private int isShield;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getShow_private() {
        return show_private;
    }

    public int getSaveDialogue() {
        return saveDialogue;
    }

    public int getIsShield() {
        return isShield;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Sender of the message.
         */
        private int uid;
        private String msg;
        private int msg_id;
        private String send_time;
        private int op_stauts;
        private int type;

        public int getUid() {
            return uid;
        }

        public String getMsg() {
            return msg;
        }

        public int getMsg_id() {
            return msg_id;
        }

        public String getSend_time() {
            return send_time;
        }

        public int getOp_stauts() {
            return op_stauts;
        }

        public int getType() {
            return type;
        }
    }
}

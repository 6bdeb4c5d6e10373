package com.lorderex.bansui.ui.chat.commons.models;

/**
 * One row of the chat list, built by DefaultMessagesActivity from a msg/history item plus the
 * name and avatar of its sender.
 */
public class ChatModel {

    private String msg;
    private int msg_id;
    private int op_stauts;
    private String send_time;
    /**
     * 0 text, 1 private-photo request; any other value is drawn as the VIP prompt.
     */
    private int type;
    private int uid;
    private String avatar;
    private String userName;
    private boolean showPrivate;

    public ChatModel(String msg, int msg_id, int op_stauts, String send_time, int type, int uid,
                     String avatar, String userName, boolean showPrivate) {
        this.msg = msg;
        this.msg_id = msg_id;
        this.op_stauts = op_stauts;
        this.send_time = send_time;
        this.type = type;
        this.uid = uid;
        this.avatar = avatar;
        this.userName = userName;
        this.showPrivate = showPrivate;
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

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }
}

/*
 * Gson model of the unread-count reply: a status code, a message and the unread total as an int.
 */
package com.lorderex.bansui.ui.message.bean;

/**
 * 未读消息数 (msg/unread).
 */
public class UnReadBean {

    private int code;
    private String message;
    private int unread_total;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getUnread_total() {
        return unread_total;
    }
}

/*
 * Holds the response of the gifted-invitation-code request: a status code, a message and a nested
 * data object carrying code_num as text.
 */
package com.lorderex.bansui.ui.main.money.bean;

/**
 * 赠送邀请码: {"code":1,"data":{"code_num":""}}; an empty code_num means none were given.
 */
public class InvitationCodeNumBean {

    private int code;
    private String message;
    /**
     * Stays null if the response has no data object, so check it before calling getCode_num.
     */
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
        private String code_num;

        public String getCode_num() {
            return code_num;
        }
    }
}

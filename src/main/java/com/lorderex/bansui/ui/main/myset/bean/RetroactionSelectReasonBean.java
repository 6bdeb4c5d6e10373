/*
 * Holds the reason list shared by the feedback, disable and report reason requests: a status code,
 * a message and entries of id and content.
 */
package com.lorderex.bansui.ui.main.myset.bean;

import java.util.List;

/**
 * 原因列表 (feedbackReason / disableReason / reportReason): {"data":[{"id":"1","content":".."}]}.
 */
public class RetroactionSelectReasonBean {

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
        /** numeric text, read with Integer.valueOf */
        private String id;
        private String content;

        /**
         * Returns the raw text, so a caller converting it must handle a non-numeric or null value.
         */
        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}

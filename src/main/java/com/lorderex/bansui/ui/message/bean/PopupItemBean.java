package com.lorderex.bansui.ui.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常用语 (msg/contents): "data" is the list of phrases. Cached under "default_chat_list".
 */
public class PopupItemBean implements Serializable {

    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}

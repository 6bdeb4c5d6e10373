/*
 * Reads only code and message, so any reply can be checked before full parsing.
 */
package com.lorderex.bansui.base;

/**
 * 通用返回：{"code":1,"message":"..."}
 */
public class CodeBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

package com.lorderex.bansui.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return true for null or ""; a blank " " is not empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

package com.lorderex.bansui.utils;

/**
 * Same toast as {@link ToastUtil#shortShow}.
 */
public class ToastUtils {

    public static void showNormalToast(String message) {
        ToastUtil.shortShow(message);
    }
}

/*
 * Static string, int and boolean put helpers over the same preference file SPUtils uses. Strings
 * written here go straight in, with none of SPUtils's password encryption. Reading a missing
 * string gives "", matching SPUtils.getValue.
 */
package com.lorderex.bansui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorderex.bansui.base.Constants;

/**
 * 简单键值存储（与 SPUtils 同一个文件）
 */
public class SharePreferenceUtil {

    private static SharedPreferences sp(Context context) {
        // Uses the given context directly, not its application context as SPUtils does.
        return context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes asynchronously; the in-memory value is visible to later reads at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}

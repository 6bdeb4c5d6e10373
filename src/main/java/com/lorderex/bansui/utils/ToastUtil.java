package com.lorderex.bansui.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorderex.bansui.app.BanSuiApp;

/**
 * Toast 工具：同一时间只显示一个 Toast
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private Toast mToast;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    /** An empty message shows nothing, so it does not replace the toast shown before it. */
    public static void shortShow(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        INSTANCE.cancel();
        INSTANCE.mToast = Toast.makeText(BanSuiApp.getContext(), message, Toast.LENGTH_SHORT);
        INSTANCE.mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}

/*
 * Turns server replies into short toasts. codeState shows a message only when it is non-empty.
 * showCodeState shows a fixed server-error text for a null CodeBean, and otherwise that bean's
 * message if it is non-empty.
 */
package com.lorderex.bansui.net;

import android.text.TextUtils;

import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.utils.ToastUtil;

public class CodeState {
    public static void codeState(String message){
        if (!TextUtils.isEmpty(message)){
            ToastUtil.shortShow(message);
        }
    }

    public static void showCodeState(CodeBean code){
        if (code==null){
            ToastUtil.shortShow("服务器出错");
        }else {
            if (!TextUtils.isEmpty(code.getMessage())){
                ToastUtil.shortShow(code.getMessage());
            }
        }
    }
}

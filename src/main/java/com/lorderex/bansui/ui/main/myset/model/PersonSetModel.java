/*
 * Sends the caller's parameters as a POST to the read-message switch endpoint through OkGo, then
 * parses the reply into a CodeBean and acts on its numeric code. Code 1 goes to the listener's
 * onDataSuccess. Code 109 goes to TokenHelper.tokenEpire with the app context. Any other code only
 * shows the server message as a short toast, and only when the message is non-empty. The listener
 * is called on the code 1 path alone, so a body that fails to parse and a request error both leave
 * the caller with no callback.
 */
package com.lorderex.bansui.ui.main.myset.model;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.main.contact.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PersonSetModel {

    public void userReadMsgOpenClose(Map<String, String> requestParams, final IDataRequestListener<CodeBean> callBack) {
        String url = Urls.USER_READ_MSG_OPEN_CLOSE;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                // The message is read before the null check, so a failed parse leaves msg null
                // instead of throwing here.
                String msg = codeBean != null ? codeBean.getMessage() : null;
                if (codeBean != null) {
                    // A body that parses but carries code 1 counts as success even though the
                    // listener receives the whole CodeBean, not a payload.
                    if (codeBean.getCode() == 1) {
                        callBack.onDataSuccess(codeBean);
                    } else if (codeBean.getCode() == 109) {
                        TokenHelper.tokenEpire(BanSuiApp.getInstance().getBansuiContext());
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.shortShow(msg);
                        }
                    }
                }

            }
        });
    }
}

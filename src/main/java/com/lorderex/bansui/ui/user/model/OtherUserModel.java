/*
 * Loads another user's profile over OkGo and hands it to an IDataRequestListener. The reply is
 * parsed twice: first as a CodeBean to branch on its code (1 success, 109 expired token, any other
 * code to CodeState), then, on success, as a whole UserDataBean whose fields sit at the reply's
 * top level.
 */
package com.lorderex.bansui.ui.user.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 他人资料
 */
public class OtherUserModel {

    /**
     * uid is the user whose profile is loaded; the reply is flat like info/show.
     */
    public void loadOtherUserData(String uid, String token, final IDataRequestListener<UserDataBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        OkGo.post(Urls.USER_INFO_SHOW_OTHER).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null && codeBean.getCode() == 1) {
                    // If the second parse returns null, the call ends without reaching any
                    // listener method.
                    UserDataBean userDataBean = GsonUtil.getInstanceByJson(data, UserDataBean.class);
                    if (userDataBean != null) {
                        listener.loadSuccess(userDataBean);
                    }
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    listener.onTokenExpire();
                } else {
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network and HTTP failures reach loadFail with the exception's message, not a
                // server code.
                listener.loadFail(e.getMessage());
            }
        });
    }
}

/*
 * Sends the private-photo request for another user and maps the reply code onto the callback. The
 * POST carries the token and the uid of the photos' owner. In onSuccess the body is read as
 * CodeBean, and each known code leads to its own callback method. Any other code, or a body that
 * cannot be parsed, goes to CodeState.showCodeState. Transport errors reach loadFail with the
 * exception message instead.
 */
package com.lorderex.bansui.ui.main.home.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.user.listener.ICheckPhotoCallBack;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请查看私密照片
 */
public class UserOtherModel {

    /**
     * uid is the owner of the private photos. Code 1 = applied; 118/119 = not allowed without
     * VIP (message shown, then onJumpVip, as for sending a message); 109 = token expired.
     */
    public void checkPrivatePhoto(String uid, String token, final ICheckPhotoCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        OkGo.post(Urls.APPLY_PRIVATE).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null && codeBean.getCode() == 1) {
                    callBack.loadSuccess(codeBean.getMessage());
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    callBack.onTokenExpire();
                } else if (codeBean != null && (codeBean.getCode() == 118 || codeBean.getCode() == 119)) {
                    CodeState.codeState(codeBean.getMessage());
                    callBack.onJumpVip();
                } else {
                    // Also reached when codeBean is null, so showCodeState receives null for a
                    // body that cannot be parsed.
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callBack.loadFail(e.getMessage());
            }
        });
    }
}

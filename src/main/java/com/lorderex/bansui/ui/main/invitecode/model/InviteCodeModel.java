/*
 * Posts the given parameters to the invite-code endpoint and parses the JSON reply into an
 * InviteCodeBean. A code of 1 passes the data list to the listener, and 109 sends the user through
 * token-expiry handling with the given Activity. Any other code hands the server message to
 * CodeState. A reply that parses to null is dropped, and the listener is only ever called on
 * success.
 */
package com.lorderex.bansui.ui.main.invitecode.model;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class InviteCodeModel {

    public void invitecode(final Activity activity, Map<String, String> params, final IDataRequestListener<List<InviteCodeBean.DataBean>> listener) {

        OkGo.post(Urls.INVITATION_CODE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        InviteCodeBean codeBean = GsonUtil.getInstanceByJson(s, InviteCodeBean.class);

                        if (codeBean!=null) {
                            if (codeBean.getCode()==1){
                                List<InviteCodeBean.DataBean> data = codeBean.getData();
                                listener.loadSuccess(data);
                            }else if (codeBean.getCode()==109){
                                TokenHelper.tokenEpire(activity);
                            }else {
                                CodeState.codeState(codeBean.getMessage());
                            }

                        }

                    }

                });

    }
}

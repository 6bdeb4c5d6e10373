/*
 * Sends the search-condition requests to the server as OkGo POSTs and turns each reply into
 * IDataRequestListener callbacks. Each reply body is first parsed as CodeBean to read its status
 * code: 1 counts as success, 109 goes to onTokenExpire, and any other code takes a message path.
 * The class keeps no state, so every call stands alone and its result arrives later through the
 * listener.
 */
package com.lorderex.bansui.ui.search.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AdvanceSearchModel {

    /**
     * When user is null this does nothing and no listener method is ever called. The token and uid
     * always go in the body, but the id is added only when isNeedSearchId is true, so a call with
     * (5, false) sends no id at all.
     */
    public void getSearchCondition(int searchId, boolean isNeedSearchId, LoginBean user, final IDataRequestListener<SearchInfoBean> listener) {
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            params.put("uid", String.valueOf(user.getUid()));
            if (isNeedSearchId) {
                params.put("id", "" + searchId);
            }
            String url = Urls.USER_INFO_SEARCH;
            OkGo.post(url).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                    if (null != codeBean) {
                        if (codeBean.getCode() == 1) {
                            // The same body is parsed a second time, now as the full
                            // SearchInfoBean; if that parse yields null, no callback fires.
                            SearchInfoBean info = GsonUtil.getInstanceByJson(s, SearchInfoBean.class);
                            if (info != null) {
                                listener.loadSuccess(info);
                            }
                        } else if (codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            // Other codes show the server message through CodeState and do not
                            // reach the listener, so loadFail is not called for them.
                            CodeState.codeState(codeBean.getMessage());
                        }
                    } else {
                        CodeState.showCodeState(codeBean);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Transport errors reach the listener as loadFail with the exception text.
                    listener.loadFail(e.getMessage());
                }
            });
        }
    }


    /**
     * The caller must already have put token and uid into params, because only the given map is
     * posted. Unlike the fetch, a success hands back the server message, and any code other than 1
     * or 109 goes to loadFail with that message.
     */
    public void saveSearchCondition(Map<String, String> params, final IDataRequestListener<String> listener) {
        String url = Urls.USER_INFO_SEARCH_SAVE;
        OkGo.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean bean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                if (null != bean) {
                    if (bean.getCode() == 1) {
                        listener.loadSuccess(bean.getMessage());
                    } else if (bean.getCode() == 109) {
                        listener.onTokenExpire();
                    } else {
                        listener.loadFail(bean.getMessage());
                    }
                } else {
                    CodeState.showCodeState(bean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                listener.loadFail(e.getMessage());
            }
        });
    }
}

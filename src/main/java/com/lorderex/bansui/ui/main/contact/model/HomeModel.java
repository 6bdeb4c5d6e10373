/*
 * Sends POST requests with OkGo and turns the JSON replies into listener callbacks. LoadData posts
 * the given params to whatever list URL it is handed. It parses each reply both as a status
 * envelope and as a user-list payload. It then reports a list, a missing location, token expiry or
 * a server error. resetSearchCondition posts the logged-in user's token and uid to the reset
 * endpoint and reports the returned message, token expiry or a request failure. Neither method
 * keeps state, and results arrive later on the callbacks.
 */
package com.lorderex.bansui.ui.main.contact.model;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.listener.IHomeRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeModel {
    /**
     * Reports a missing location, a server error or the parsed list. Token expiry can be reported
     * in addition to a list, and a null list with no other condition produces no callback at all.
     * from and curpage are only used to spot the empty first page of the nearby list. For example,
     * from=USER_LIST_NEARBY, curpage=1, an empty list and no saved city give onNotLocationError
     * and nothing else.
     */
    public void LoadData(final Activity activity, final int from, final int curpage, String url, Map<String, String> params, final IHomeRequestListener<List<HomeBean.DataBean>> listener) {
        PostRequest postRequest = OkGo.post(url);
        postRequest.params(params).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The same reply is parsed twice, once as the status envelope for its code and
                // once as the list payload; a null HomeBean is reported as a server error.
                CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                HomeBean homeNearBeen = GsonUtil.getInstanceByJson(s, HomeBean.class);
                if (homeNearBeen != null) {
                    List<HomeBean.DataBean> data = homeNearBeen.getData();
                    // An empty first page of the nearby list without a stored location means location is missing
                    if (from == Constants.USER_LIST_NEARBY && curpage == 1 && (data == null || data.size() == 0)) {
                        // Both city and province must be stored for the empty page to count as a
                        // genuine empty result; if either is empty, the caller is told the
                        // location is missing instead.
                        String city = (String) SPUtils.getInstance(activity).getValue("city", String.class);
                        String province = (String) SPUtils.getInstance(activity).getValue("province", String.class);
                        if (StringUtils.isEmpty(city) || StringUtils.isEmpty(province)) {
                            listener.onNotLocationError();
                            return;
                        }
                    }
                    if (codeBean != null) {
                        // Code 109 is reported as token expiry, but the method does not return
                        // here, so a non-null list in the same reply is still delivered below.
                        if (codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        }
                    }
                    if (data != null) {
                        listener.loadSuccess(data);
                    }
                } else {
                    listener.onServerError();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Any request failure is reported the same way as a reply that does not parse as
                // HomeBean.
                super.onError(call, response, e);
                listener.onServerError();
            }
        });
    }

    /**
     * Does nothing when there is no login bean. On a parsed reply, code 1 delivers the server
     * message and code 109 reports token expiry; other codes produce no listener call. A request
     * failure passes the exception message to loadFail.
     */
    public void resetSearchCondition(LoginBean loginBean, final IDataRequestListener<String> listener) {
        if (loginBean != null) {
            String url = Urls.USER_INFO_RESET;
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            PostRequest postRequest = OkGo.post(url);
            postRequest.params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
                            if (code != null) {
                                if (code.getCode() == 1) {
                                    listener.loadSuccess(code.getMessage());
                                } else if (code.getCode() == 109) {
                                    listener.onTokenExpire();
                                }
                            } else {
                                CodeState.showCodeState(code);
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
}

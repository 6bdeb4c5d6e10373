/*
 * Sends profile requests as OkGo POSTs and reports the outcomes through IDataRequestListener.
 * loadUserInfo builds the token and uid from a LoginBean and, on code 1, passes the parsed
 * UserDataBean to the listener, then saves it through SPUtils under msg_contents. modifyUserInfo
 * and checkNickName post a map built by the caller as is, so the caller must supply any login
 * fields. In every reply, code 1 means success; only the first two methods treat 109 as an expired
 * token.
 */
package com.lorderex.bansui.ui.user.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户编辑Model
 */
public class UserEditModel {


    /**
     * 加载用户信息
     */
    public void loadUserInfo(LoginBean loginBean, final IDataRequestListener<UserDataBean> listener) {
        // Same request, parsing and saving as ManagePhotoModel.loadUserInfo; a null loginBean
        // sends nothing and calls no listener.
        if (loginBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));

            OkGo.post(Urls.USER_INFO_SHOW).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);

                    if (codeBean != null) {
                        if (codeBean.getCode() == 1) {
                            UserDataBean userDataBean = GsonUtil.getInstanceByJson(data, UserDataBean.class);

                            if (userDataBean != null) {
                                listener.loadSuccess(userDataBean);
                                //保存用户相关信息
                                SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).setObjectPreferences("msg_contents", userDataBean);
                            }

                        } else if (codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            CodeState.codeState(codeBean.getMessage());
                        }


                    } else {
                        CodeState.showCodeState(codeBean);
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

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(Map<String, String> params, final IDataRequestListener listener) {
        // The listener is a raw type, so loadSuccess takes the server's String message without a
        // type check.
        OkGo.post(Urls.SET_USER_INFO).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null) {
                    if (codeBean.getCode() == 1) {
                        listener.loadSuccess(codeBean.getMessage());
                    } else if (codeBean.getCode() == 109) {
                        listener.onTokenExpire();
                    } else {
                        // A rejected change reaches loadFail with the server message, unlike
                        // loadUserInfo, which sends other codes to CodeState.
                        listener.loadFail(codeBean.getMessage());
                    }
                } else {
                    // Reached only when codeBean is null.
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                listener.loadFail(e.getMessage());
            }
        });
    }


    /**
     * 检测昵称
     */
    public void checkNickName(Map<String, String> params, final IDataRequestListener<UserDataBean> listener) {
        // There is no onError override here, so a network failure is never passed to this
        // listener.
        OkGo.post(Urls.CHECK_NICK_NAME).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The reply is parsed straight into UserDataBean, which carries the status through
                // getCode and getMsg. There is no CodeBean step and no 109 check, so an expired
                // token ends in loadFail with the server message.
                UserDataBean userDataBean = GsonUtil.getInstanceByJson(data, UserDataBean.class);
                if (userDataBean != null) {
                    if (userDataBean.getCode() == 1) {
                        listener.loadSuccess(userDataBean);
                    } else {
                        listener.loadFail(userDataBean.getMsg());
                    }
                } else {
                    // A reply that could not be parsed sends null to CodeState, and the listener
                    // gets no callback.
                    CodeState.showCodeState(null);
                }

            }
        });
    }


}

/*
 * Wraps the account HTTP calls made with OkGo: sending a verification code, registering, logging
 * in and fetching the startup configuration. Each method posts a parameter map to a fixed Urls
 * endpoint and parses the reply first as CodeBean, where code 1 means success; only then is the
 * body parsed again into a more specific bean. Results go back through listener callbacks or
 * toasts, or, for login, through saved preferences and a jump to MainActivity. The methods keep no
 * state of their own, and callers build the params maps.
 */
package com.lorderex.bansui.ui.register.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.callback.StringDialogCallback;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.register.listener.IResultListener;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @desribe 用户和手机号相关model
 */
public class RegisterModel {

    /**
     * Posts the given params to the send-code endpoint. Code 1 shows a success toast and calls
     * loadSuccess with an empty string. Any other code calls loadFail and toasts the server
     * message. If the body does not parse into a CodeBean, no listener method runs.
     */
    public void registerCode(Activity activity,
                         Map<String, String> params, final IDataRequestListener listener) {
        OkGo.post(Urls.SEND_VCODE)
                .params(params)
                .execute(new StringDialogCallback(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                         Log.e("ccc验证码=", s+"response="+response.body());
                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        if (codeBean != null){
                            if (codeBean.getCode() == 1){
                                ToastUtil.shortShow("获取验证码成功");
                                listener.loadSuccess("");
                            }else {
                                listener.loadFail("");
                                ToastUtil.shortShow(codeBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the parent callback's error handling first, then shows a toast and
                        // reports the exception message through loadFail.
                        super.onError(call, response, e);
                        ToastUtils.showNormalToast("网络断开");
                        listener.loadFail(e.getMessage());
                    }
                });
    }

    /**
     * Posts the registration form. Only code 1 reaches the listener, which may be null. Other
     * codes go to CodeState.showCodeState only when they carry a non-empty message. A network
     * error just shows a toast, so the listener never hears of any failure.
     */
    public void register(Activity activity,
                         Map<String, String> params, final IResultListener listener) {
        OkGo.post(Urls.USER_REG)
                .params(params)
                .execute(new StringDialogCallback(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        if (codeBean != null) {
                            if (codeBean.getCode() == 1) {
                                if (listener != null) {
                                    listener.onRequestSuccess();
                                }
                            } else if (!TextUtils.isEmpty(codeBean.getMessage())) {
                                CodeState.showCodeState(codeBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showNormalToast("网络断开");
                    }
                });
    }

    /**
     * Logs in with the given params and, on code 1, stores the session before opening
     * MainActivity.
     */
    public void login(Activity activity, Map<String, String> params) {
        OkGo.post(Urls.USER_LOGIN)
                .params(params)
                .execute(new StringDialogCallback(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        if (codeBean != null) {
                            if (codeBean.getCode() == 1) {
                                // The same body is parsed a second time as LoginBean because the
                                // token and gesture fields are read from that bean, not from
                                // CodeBean.
                                LoginBean bean = GsonUtil.getInstanceByJson(s, LoginBean.class);
                                // The token is saved under the key "toekn", so any reader must use
                                // that exact spelling. The gesture password, the gesture switch
                                // and the whole bean are stored next, all before MainActivity
                                // starts.
                                SharePreferenceUtil.putString(activity, "toekn", bean.getToken());
                                SPUtils.getInstance(activity).putValue("gesture_password",bean.getGesturecipher());
                                SharePreferenceUtil.putInt(activity, "isopengesture", bean.getIsopengesture());
                                SPUtils.getInstance(activity).setObjectPreferences("login",bean);
                                Intent intent = new Intent(activity,MainActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showNormalToast("网络断开");
                    }
                });
    }


    /**
     * 获取启动页配置
     */
    public void getStartConfig(final IDataRequestListener<StartConfigBean> listener) {
        // Needs no Activity, so it uses a plain StringCallback. "platform" is fixed to "2", the
        // same value login sends.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "2");
        OkGo.post(Urls.CONFIG_START)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any exception thrown while parsing or inside the listener's callbacks is
                        // caught here and only printed, so the listener then gets no further call.
                        try {
                            CodeBean bean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                            if (bean != null) {
                                if (bean.getCode() == 1) {
                                    StartConfigBean startBean = GsonUtil.getInstanceByJson(s, StartConfigBean.class);
                                    listener.loadSuccess(startBean);
                                } else {
                                    String message = bean.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtil.shortShow(message);
                                    }
                                    listener.loadFail("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failures map to onNetError, unlike the server-side failures
                        // above, which call loadFail.
                        listener.onNetError("");
                    }
                });
    }

}

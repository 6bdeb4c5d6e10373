/*
 * Sends asynchronous OkGo POST requests for the personal area and reacts to each JSON reply's
 * numeric code. Most methods build token and uid form params from a LoginBean; checkUpdate and
 * getMessageBoxList take their params from the caller. Each reply string is parsed with GsonUtil.
 * The outcome goes to an IDataRequestListener or CheckUpdateCallBack, into SPUtils preferences
 * under fixed keys for later readers, or only into toasts. Code 1 counts as success, and where a
 * listener exists, 109 is routed to onTokenExpire. The class holds no state, and every method
 * returns before its reply arrives.
 */
package com.lorderex.bansui.ui.main.personal.model;

import android.app.Activity;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.money.bean.MoneyProducts;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.ui.message.bean.PopupItemBean;
import com.lorderex.bansui.ui.message.bean.UnReadBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.update.UpdateBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MainModel {
    public MainModel(){}

    /**
     * Fetches the user's profile from USER_INFO_SHOW. A null loginBean sends nothing and the
     * listener is never called. The reply is parsed twice: first as CodeBean to read the code,
     * then as UserDataBean when the code is 1.
     */
    public void loadSelfInfo(LoginBean loginBean, final IDataRequestListener<UserDataBean> listener){
        if (loginBean != null){
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.<String>post(Urls.USER_INFO_SHOW)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(result, CodeBean.class);
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) {
                                    UserDataBean userDataBean = GsonUtil.getInstanceByJson(result, UserDataBean.class);
                                    // If the second parse yields null, neither the listener nor
                                    // the preference cache is touched.
                                    if (userDataBean != null) {
                                        // The listener runs before the bean is written under
                                        // "msg_contents", so during loadSuccess that preference
                                        // still holds the previously cached object.
                                        listener.loadSuccess(userDataBean);
                                        SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext())
                                                .setObjectPreferences("msg_contents", userDataBean);
                                    }
                                } else if (codeBean.getCode() == 109) {
                                    listener.onTokenExpire();
                                } else {
                                    // Codes other than 1 and 109 only pass the server message to
                                    // CodeState; the listener receives no callback for them.
                                    CodeState.codeState(codeBean.getMessage());
                                }
                            } else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            // Transport failures reach loadFail with the exception's message,
                            // which for some exceptions is null.
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }
    /** 加载未读数量 */
    public void getUnReadMsgCount(LoginBean loginBean,final IDataRequestListener<UnReadBean> listener){
        // loginBean must not be null here, since it is read without a check.
        Map<String, String> params = new HashMap<>();
        params.put("token", loginBean.getToken());
        params.put("uid", "" + loginBean.getUid());
        params.put("platform", "2");
        // The version code is read through ManifestUtil from the application context and sent as a
        // decimal string.
        params.put("app_version",  "" + ManifestUtil.getVersionCode(BanSuiApp.getInstance().getBansuiContext()));
        params.put("api_version", "");
        OkGo.<String>post(Urls.MSG_UNREAD)
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                Log.i("MainModel","onSuccess: result-->"+result);
                UnReadBean unReaBean = GsonUtil.getInstanceByJson(result, UnReadBean.class);
                // Only code 1 reaches the listener. A non-1 code shows the server's message as a
                // toast, and an unparsable reply is dropped with no feedback.
                if (unReaBean==null || unReaBean.getCode() != 1) {
                    if (unReaBean != null) {
                        ToastUtil.shortShow(unReaBean.getMessage());
                    }
                }else {
                    listener.loadSuccess(unReaBean);
                }
            }
            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                // Network errors show a fixed toast and are never reported to the listener.
                ToastUtil.shortShow("请检查网络");
            }
        });
    }

    /** 获取默认数据-常用语 */
    public void getDefaultChatContents(LoginBean loginBean,final Activity activity){
        // Takes no listener. On code 1 the whole PopupItemBean is stored under "default_chat_list"
        // in the preferences opened with the given activity, so readers must fetch it from there.
        // This method adds no onError handling of its own, and loginBean is dereferenced at once.
        OkGo.<String>post(Urls.MSG_CONTENTS)
                .params("token", loginBean.getToken())
                .params("uid", String.valueOf(loginBean.getUid()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        PopupItemBean popupItemBean = GsonUtil.getInstanceByJson(body, PopupItemBean.class);
                        if (popupItemBean != null && popupItemBean.getCode() == 1) {
                            SPUtils.getInstance(activity).setObjectPreferences("default_chat_list", popupItemBean);
                        }else if (popupItemBean != null) {
                            ToastUtil.shortShow(popupItemBean.getMessage());
                        }
                    }
                });
    }
    /** 购买金币价格列表 */
    public void getOptionData(LoginBean loginBean, final Activity activity){
        // Caches the product price list under "pay_product_data" only when the code is 1. Any
        // other code, an unparsable reply or a network failure leaves the earlier cached value in
        // place and shows nothing.
        Map<String, String> params = new HashMap<>();
        params.put("token", loginBean.getToken());
        params.put("uid", String.valueOf(loginBean.getUid()));
        OkGo.<String>post(Urls.PRODUCTS)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        MoneyProducts moneyProducts = GsonUtil.getInstanceByJson(result, MoneyProducts.class);
                        if (moneyProducts != null && moneyProducts.getCode() == 1){
                            SPUtils.getInstance(activity).setObjectPreferences("pay_product_data",
                                    moneyProducts);
                        }
                    }
                });
    }

    /** 保存用户姓名*/
    public void searchSaveName(LoginBean loginBean,String name, final IDataRequestListener listener){
        // The listener is a raw type and loadSuccess receives an empty string, because only the
        // reply code carries meaning here.
        Map<String, String> params = new HashMap<>();
        params.put("token", loginBean.getToken());
        params.put("uid", String.valueOf(loginBean.getUid()));
        params.put("name", name);
        OkGo.<String>post(Urls.SEARCH_SAVE_NAME)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        CodeBean codeBean = GsonUtil.getInstanceByJson(body, CodeBean.class);
                        if (codeBean != null){
                            if (codeBean.getCode() == 1) {
                                listener.loadSuccess("");
                            }
                            // This is an independent check rather than an else branch, so codes
                            // other than 1 and 109 produce no callback at all.
                            if (codeBean.getCode() == 109) {
                                listener.onTokenExpire();
                            }
                        } else {
                            // An unparsable body is reported through loadFail with an empty
                            // message.
                            listener.loadFail("");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Unlike loadSelfInfo, this method reports transport errors through
                        // onNetError, not loadFail.
                        listener.onNetError(exception.getMessage());
                    }
                });
    }
    /**
     * The caller's map is sent unchanged as the request params; no token or uid is added here.
     */
    public void checkUpdate(HashMap<String, String> hashMap, final CheckUpdateCallBack listener){
        OkGo.<String>post(Urls.CHECK_VERSION_UPDATE)
                .params(hashMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // Exceptions thrown while parsing or inside the listener's own callbacks
                        // are caught and only printed, so they never propagate into OkGo.
                        try {
                            UpdateBean updateBean = GsonUtil.getInstanceByJson(result, UpdateBean.class);
                            if (updateBean != null && updateBean.getCode() == 1) {
                                // Code 1 with null data calls neither onUpdate nor onError, so the
                                // listener hears nothing.
                                if (updateBean.getData() != null){
                                    listener.onUpdate(updateBean);
                                }
                            }else {
                                // A null bean or any code other than 1 calls the same onError used
                                // for network failure, so the listener cannot tell the two apart.
                                listener.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        listener.onError();
                    }
                });
    }

    /** 消息列表数据 */
    public void getMessageBoxList(Map<String, String> params){
        // Nothing is returned to the caller. The only effect is showing mmessage for codes other
        // than 1 and 109.
        OkGo.<String>post(Urls.MSG_BOX_LIST)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        MessageBean messageBean = GsonUtil.getInstanceByJson(result, MessageBean.class);
                        if (messageBean != null) {
                            List<MessageBean.DataBean> messageBeanData = messageBean.getData();
                            // The text comes from the mmessage field, not the getMessage accessor
                            // the other beans use.
                            String mmessage = messageBean.getMmessage();
                            if (messageBeanData != null || messageBean.getCode() != 1) {
                                if (messageBean.getCode() != 1) {
                                    if (messageBean.getCode() != 109) {
                                        CodeState.codeState(mmessage);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Transport failures show a fixed toast; no caller is notified.
                        ToastUtil.shortShow("服务器错误");
                    }
                });
    }

    /**
     * Results of checkUpdate. onUpdate receives only a code-1 bean whose getData() is non-null.
     * onError covers a rejected or unparsable reply as well as a transport failure.
     */
    public interface CheckUpdateCallBack{
       void onUpdate(UpdateBean updateBean);
       void onError();
    }

}

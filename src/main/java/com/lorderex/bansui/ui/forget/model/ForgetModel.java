/*
 * Sends the two network requests of the forgot-password flow with OkGo: one asks the server to
 * send a verification code, the other submits a new password. Each reply string is parsed into a
 * CodeBean, and code 1 counts as success. registerCode reports back through the
 * IDataRequestListener it is given. resetPassWord acts on the activity directly: it saves the
 * phone and new password in SPUtils, opens LoginActivity with a flag extra and finishes the
 * current screen. Each request uses a StringDialogCallback bound to the activity passed in.
 */
package com.lorderex.bansui.ui.forget.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.callback.StringDialogCallback;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetModel {

    /**
     * 获取验证码
     */
    public void registerCode(Activity activity, Map<String, String> params, final IDataRequestListener listener) {
        // The params map is posted unchanged; the caller builds every field, including the
        // signature.
        OkGo.post(Urls.SEND_VCODE)
                .params(params)
                .execute(new StringDialogCallback(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // If parsing gives null, no toast appears and the listener is not called.
                        CodeBean resultData = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        if (resultData != null) {
                            if (resultData.getCode() == 1) {
                                ToastUtil.shortShow("获取验证码成功");
                                listener.loadSuccess("");
                            } else {
                                // Shows the server's message when it is non-empty, otherwise the
                                // literal "error".
                                ToastUtil.shortShow(!TextUtils.isEmpty(resultData.getMessage()) ? resultData.getMessage() : "error");
                                listener.loadFail("");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // StringDialogCallback handles the error first, and only then is the
                        // listener told of the failure.
                        super.onError(call, response, e);
                        listener.loadFail("");
                        ToastUtil.shortShow("获取验证码失败");
                    }


                });

    }

    /**
     * 重置密码
     */
    public void resetPassWord(final Activity activity, Map<String, String> params, final String usePhone, final String newPassWord) {
        OkGo.post(Urls.USER_RESET_PWD)
                .params(params)
                .execute(new StringDialogCallback(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        CodeBean resultData = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        // The message is read before the code check so the else-if branch can
                        // reuse it, and null parsing gives a null message.
                        String message = resultData != null ? resultData.getMessage() : null;
                        if (resultData != null) {
                            if (resultData.getCode() == 1) {
                                ToastUtil.shortShow("提交成功");
                                // LoginActivity reads these same "mobile" and "password" keys to
                                // prefill its fields.
                                SPUtils.getInstance(activity).putValue("mobile", usePhone);
                                SPUtils.getInstance(activity).putValue("password", newPassWord);
                                Intent intent = new Intent(activity, LoginActivity.class);
                                // LoginActivity.onNewIntent checks this flag before refilling its
                                // fields from storage.
                                intent.putExtra("from_forget_password", true);
                                activity.startActivity(intent);
                                // Finishing removes the reset screen, so Back from login does not
                                // return here.
                                activity.finish();

                            } else if (!TextUtils.isEmpty(message)) {
                                ToastUtil.shortShow(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport or server error only shows a toast, with no navigation and
                        // no stored values.
                        ToastUtil.shortShow("网络断开或服务器出错");
                    }
                });

    }
}

/*
 * Checks the forgot-password form read from a ForgetView and passes each request to ForgetModel.
 * getCode and reset both require a non-empty phone that passes Validator.isMobile before they
 * build a parameter map. Results of the code request are relayed back to the view, while reset
 * leaves the success navigation to the model. After detachView sets the view to null, both entry
 * points do nothing.
 */
package com.lorderex.bansui.ui.forget.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.ui.forget.model.ForgetModel;
import com.lorderex.bansui.ui.forget.view.ForgetView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.MD5Util;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.Validator;

import java.util.HashMap;
import java.util.Map;

public class ForgetPresenter implements BasePresenter {
    /**
     * Cleared by detachView; each entry point checks it before reading the form.
     */
    ForgetView view;
    ForgetModel model;

    public ForgetPresenter(ForgetView forgetView) {
        this.view = forgetView;
        model = new ForgetModel();
    }

    public void getCode(Activity activity) {
        if (view != null) {
            if (TextUtils.isEmpty(view.getUserPhone())) {
                ToastUtil.shortShow("手机号不能为空");
            } else if (!Validator.isMobile(view.getUserPhone())) {
                ToastUtil.shortShow("手机号码格式错误!");
            } else {
                Map<String, String> params = new HashMap<>();
                // Time in whole seconds, for example 1700000000123 ms becomes 1700000000. The same
                // value goes into both ek and the signature.
                long ek = System.currentTimeMillis() / 1000;
                params.put("mobile", view.getUserPhone());
                params.put("ek", String.valueOf(ek));
                // request signature: MD5 over salted phone number and timestamp
                params.put("ev", MD5Util.getMD5String("SALT_PART_1" + view.getUserPhone() + "SALT_PART_2" + ek + "SALT_PART_3"));
                params.put("type", "1");
                model.registerCode(activity, params, new IDataRequestListener() {
                    @Override
                    public void loadSuccess(Object data) {
                        view.getVerifyCodeSuccess();
                    }

                    @Override
                    public void loadFail(String msg) {
                        view.getVerifyCodeFail();
                    }

                    // ForgetModel.registerCode only ever calls loadSuccess or loadFail, so these
                    // two callbacks stay empty.
                    @Override
                    public void onTokenExpire() {

                    }

                    @Override
                    public void onNetError(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Only the phone and password are checked locally; the verification code is sent as entered,
     * even if empty.
     */
    public void reset(Activity activity) {
        if (view != null) {
            if (TextUtils.isEmpty(view.getUserPhone())) {
                ToastUtil.shortShow("手机号不能为空");
            } else if (!Validator.isMobile(view.getUserPhone())) {
                ToastUtil.shortShow("手机号码格式错误!");
            } else if (TextUtils.isEmpty(view.getNewPassWord())) {
                ToastUtil.shortShow("密码不能为空");
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", view.getUserPhone());
                params.put("pwd", view.getNewPassWord());
                params.put("vcode", view.getCode());
                // Phone and password are passed separately as well, so the model can store them
                // once the reset succeeds.
                model.resetPassWord(activity, params, view.getUserPhone(), view.getNewPassWord());
            }
        }

    }
}

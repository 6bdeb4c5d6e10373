/*
 * Presenter for the registration screen: it reads form values from a RegisterManView, builds
 * request maps and hands them to a RegisterModel. The flow starts with getMessageCode, which
 * validates the phone and requests a signed verification code. It continues with getRegister,
 * which submits the form and, on success, calls login with the credentials it stored in SPUtils.
 * getStartConfig forwards the startup configuration to the view. detachView clears the view
 * reference, which the send-code callbacks check before touching the view.
 */
package com.lorderex.bansui.ui.register.presenter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.ui.register.listener.IResultListener;
import com.lorderex.bansui.ui.register.model.RegisterModel;
import com.lorderex.bansui.ui.register.view.RegisterManView;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.MD5Util;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * @desribe 注册相关p
 */
public class RegisterPresenter  implements BasePresenter {

    /**
     * Set in the constructor and nulled by detachView, so callbacks that may arrive after
     * detaching have to check it.
     */
    RegisterManView mRegisterManView;
    RegisterModel model;

    public RegisterPresenter(RegisterManView registerManView) {
        mRegisterManView = registerManView;
        model = new RegisterModel();
    }

    /**
     * Static factory equivalent to the constructor; each call creates a new presenter and a new
     * model.
     */
    public static RegisterPresenter attach(RegisterManView registerManView) {
        return new RegisterPresenter(registerManView);
    }

    /**
     * 获取验证码
     */
    public void getMessageCode(Activity activity) {
        // The checks run in order: an empty phone, then a malformed one, each shows a toast and
        // stops before any request is sent.
        if (mRegisterManView != null) {
            if (TextUtils.isEmpty(mRegisterManView.getUserPhone())) {
                ToastUtil.shortShow("手机号不能为空");
            }else if (!Validator.isMobile(mRegisterManView.getUserPhone())){
                ToastUtil.shortShow("手机号码格式错误!");
            } else {
                Map<String, String> params = new HashMap<>();
                // Whole seconds from the millisecond clock, e.g. 12345678 ms becomes 12345. The
                // same ek value is sent as a parameter and mixed into the signature, so both must
                // come from this one variable.
                long ek = System.currentTimeMillis() / 1000;
                params.put("mobile", mRegisterManView.getUserPhone());
                params.put("ek", String.valueOf(ek));
                // request signature: MD5 over salted phone number and timestamp
                params.put("ev", MD5Util.getMD5String("SIGN_SALT_1" + mRegisterManView.getUserPhone() + "SIGN_SALT_2" + ek + "SIGN_SALT_3"));
                // Fixed at "0" for this request; the model sends the map unchanged.
                params.put("type", "0");
                model.registerCode(activity,
                        params, new IDataRequestListener() {

                            @Override
                            public void loadSuccess(Object object) {
                                if (mRegisterManView != null) {
                                    mRegisterManView.getVerfyCodeSuccess();
                                }

                            }

                            @Override
                            public void loadFail(String msg) {
                                // The view gets the failure with an empty message, because the
                                // model has already toasted the server text.
                                if (mRegisterManView != null) {
                                    mRegisterManView.onRegisterFailed("");
                                }
                            }

                            // The network and token-expiry callbacks are left empty because the
                            // model's send-code path only reports through loadSuccess and
                            // loadFail.
                            @Override
                            public void onNetError(String msg) {

                            }

                            @Override
                            public void onTokenExpire() {

                            }
                        });
            }
        }
    }

    /**
     * 注册
     */
    public void getRegister(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("gender",mRegisterManView.getGender());
        params.put("interest",mRegisterManView.getInterest());
        params.put("mobile",mRegisterManView.getUserPhone());
        params.put("pwd",mRegisterManView.getUserPassWord());
        params.put("vcode",mRegisterManView.getCode());
        params.put("invitation_code",mRegisterManView.getInvitationCode());
        // Phone and password are saved before the request because login reads them back from
        // SPUtils once registration succeeds.
        SPUtils.getInstance(activity).putValue("mobile",mRegisterManView.getUserPhone());
        SPUtils.getInstance(activity).putValue("password",mRegisterManView.getUserPassWord());
        model.register(activity,
                params, new IResultListener() {
                    @Override
                    public void onRequestSuccess() {
                        login(activity);
                    }
                });
    }

    /**
     * 登陆
     */
    public void login(Activity activity) {
        // All login fields except the fixed, build and push values are read back from SPUtils, so
        // the values under these keys must be stored before this runs.
        String city = (String) SPUtils.getInstance(activity).getValue("city",String.class);
        String province = (String) SPUtils.getInstance(activity).getValue("province",String.class);
        String mobile = (String) SPUtils.getInstance(activity).getValue("mobile",String.class);
        String password = (String) SPUtils.getInstance(activity).getValue("password",String.class);
        String lat = (String) SPUtils.getInstance(activity).getValue("latitude",String.class);
        String lng = (String) SPUtils.getInstance(activity).getValue("longitude",String.class);

        Map<String, String> params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("pwd",password);
        params.put("lat",lat);
        params.put("lng",lng);
        params.put("province",province);
        params.put("platform","2");
        params.put("city",city);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("api_version", "1");
        params.put("app_version", ManifestUtil.getVersionName(activity));
        // push_id comes from JPushInterface and idfa from the stored device_id; both channel
        // fields are sent empty.
        params.put("push_id", JPushInterface.getRegistrationID(activity));
        params.put("channel", "");
        params.put("channel2", "");
        String deviceID =(String) SPUtils.getInstance(activity).getValue("device_id",String.class);
        params.put("idfa", deviceID);
        model.login(activity, params);
    }
    /**
     * 获取启动页配置
     */
    public void getStartConfig() {
        model.getStartConfig(new IDataRequestListener<StartConfigBean>() {

            @Override
            public void loadSuccess(StartConfigBean object) {
                // Passes the parsed bean straight to the view; the failure callbacks do nothing.
                mRegisterManView.getStartConfig(object);
            }

            @Override
            public void loadFail(String msg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {

            }
        });
    }

    @Override
    public void detachView() {
        // After this, the getMessageCode callbacks skip the view.
        mRegisterManView = null;
    }

}

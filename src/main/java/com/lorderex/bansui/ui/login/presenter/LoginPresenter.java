/*
 * Checks the phone and password read from the view, builds the login form fields and passes them
 * to LoginModel. Each model callback is relayed to the matching view method. Checking stops at the
 * first rule that fails: a message is toasted and loginFail is called with an empty string. The
 * view is held both as a LoginView and cast to an Activity, so the view must be an Activity.
 * detachView clears the reference that login checks before doing anything.
 */
package com.lorderex.bansui.ui.login.presenter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.ui.login.ILoginCallBack;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.login.model.LoginModel;
import com.lorderex.bansui.ui.login.view.LoginView;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.Validator;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements BasePresenter {
	
	private LoginModel model;
	private LoginView mLoginView;
	private Activity mActivity;

	public LoginPresenter(LoginView loginView) {
		// This cast throws ClassCastException if loginView is not an Activity.
		this.mActivity = (Activity) loginView;
		this.mLoginView = loginView;
		model = new LoginModel();

	}

	public void login(){
		if(mLoginView != null){
			if (TextUtils.isEmpty(mLoginView.getUserPhone())) {
				ToastUtil.shortShow("手机号不能为空");
				mLoginView.loginFail("");
				return;
			}
			if (!Validator.isMobile(mLoginView.getUserPhone())) {
				ToastUtil.shortShow("手机号码格式错误!");
				mLoginView.loginFail("");
				return;
			}
			if(TextUtils.isEmpty(mLoginView.getUserPassWord())){
				ToastUtil.shortShow("密码不能为空");
				mLoginView.loginFail("");
				return;
			}
			// The minimum password length is 6, so "12345" is rejected and "123456" passes. The
			// empty check runs first, so an empty password gets the earlier message.
			if(mLoginView.getUserPassWord().length() < 6){
				ToastUtil.shortShow("密码不能低于6位");
				mLoginView.loginFail("");
				return;
			}

			// City and province are read from preferences and sent as stored, which may be null if
			// they were never saved.
			String city = (String) SPUtils.getInstance(mActivity).getValue("city",String.class);
			String province = (String) SPUtils.getInstance(mActivity).getValue("province",String.class);

			Map<String, String> params = new HashMap<>();
			params.put("mobile",mLoginView.getUserPhone());
			params.put("pwd",mLoginView.getUserPassWord());
			// Appending "" keeps the value as a string, but a null lat becomes the text "null".
			params.put("lat", mLoginView.getLat()+"");
			params.put("lng", mLoginView.getLng()+"");
			params.put("province",province);
			params.put("platform", "2");
			params.put("city",city);
			params.put("os_version", Build.VERSION.RELEASE);
			params.put("api_version","1");
			params.put("app_version", ManifestUtil.getVersionName(mActivity));
			params.put("push_id", JPushInterface.getRegistrationID(mActivity));
			params.put("channel","");
			params.put("channel2","");
			String idfa = (String) SPUtils.getInstance(mActivity).getValue("device_id",String.class);
			params.put("version_code", ManifestUtil.getVersionCode(BanSuiApp.getInstance().getBansuiContext())+"");
			params.put("idfa", idfa);
			//保存用户名和密码到本地
			SPUtils.getInstance(mActivity).putValue("mobile",mLoginView.getUserPhone());
			SPUtils.getInstance(mActivity).putValue("password",mLoginView.getUserPassWord());
			// 请求登录
			model.login(mActivity, params, new ILoginCallBack() {
				@Override
				public void loginSuccess(LoginBean result) {
					mLoginView.loginSuccess(result);
				}
				@Override
				public void loginFail(String result) {
					mLoginView.loginFail(result);
				}

				@Override
				public void onNoNetWork() {
					mLoginView.onNotNetWork();
				}

				@Override
				public void onShowPatternLock() {
					mLoginView.showPatternLock();
				}
			});
		}
	}

	/**
	 * 获取开机配置信息
	 */
	public void getStartConfig(){
		// Every failure path, token expiry included, reaches the view as loginFail with an empty
		// message.
		model.getStartConfig(new IDataRequestListener<StartConfigBean>() {
			@Override
			public void loadSuccess(StartConfigBean object) {
				mLoginView.onStartConfig(object);
			}

			@Override
			public void loadFail(String errorMsg) {
				mLoginView.loginFail("");
			}

			@Override
			public void onNetError(String  msg) {
				mLoginView.loginFail("");
			}

			@Override
			public void onTokenExpire() {
				mLoginView.loginFail("");
			}
		});
	}

	@Override
	public void detachView() {
		// Once this is null, login returns without doing anything.
		mLoginView = null;
		
	}
}

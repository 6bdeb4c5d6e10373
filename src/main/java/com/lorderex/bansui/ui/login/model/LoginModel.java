/*
 * Sends the login and start-config POST requests through OkGo and turns each JSON reply into
 * callback calls. Each reply is parsed twice: first as CodeBean to read the code, then, on code 1,
 * as the full result bean. A successful login stores the LoginBean, token, gesture string and
 * gesture flag in preferences before telling the callback. The type of the calling activity then
 * decides whether the pattern lock is shown or login completes.
 */
package com.lorderex.bansui.ui.login.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.ILoginCallBack;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述：登录业务逻辑类
 *
 */
public class LoginModel {
	
	/**
	 * Returns at once; callBack is invoked later from the request callback. The params map is sent
	 * unchanged as form fields, and the presenter is what builds it.
	 */
	public void login(final Activity activity, Map<String, String> params, final ILoginCallBack callBack){
		String path = Urls.USER_LOGIN;
		OkGo.post(path)
				.params(params)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String t, Call call, Response response) {
						//获取到的服务器json数据
						try {
							CodeBean bean = GsonUtil.getInstanceByJson(t, CodeBean.class);
							// Code 1 is success. Code 2 shows a server-error toast and, only when
							// called from SplashActivity, opens LoginActivity without calling
							// callBack at all. Any other code, or a null bean, clears the stored
							// login and reports loginFail.
							if(bean != null && bean.getCode() == 1){
								LoginBean loginBean = GsonUtil.getInstanceByJson(t, LoginBean.class);

								// 保存登录信息到本地
								SPUtils.getInstance(activity).setObjectPreferences("login", loginBean);
								// Stored under the key "toekn" exactly as written, so code that
								// reads the token must use that same key.
								SharePreferenceUtil.putString(activity, "toekn", loginBean.getToken());
								// 保存手势密码
								SPUtils.getInstance(activity).putValue("gesture_password", loginBean.getGesturecipher());

								//是否开启了手势密码
								SharePreferenceUtil.putInt(activity,"isopengesture",loginBean.getIsopengesture());

								String gesturecipher = loginBean.getGesturecipher();


								// A non-empty gesture string diverts to the pattern lock only when
								// login started from SplashActivity. From any other activity, such
								// as LoginActivity, the flag is set and loginSuccess fires even if
								// a gesture is stored.
								if(!StringUtils.isEmpty(gesturecipher)&&activity instanceof SplashActivity){
									callBack.onShowPatternLock();
								}else{
									//已经登陆过
									SharePreferenceUtil.putBoolean(activity, "is_from_login_activity",true);
									callBack.loginSuccess(loginBean);
								}
							}else if(bean != null && bean.getCode() == 2){
								ToastUtil.shortShow("服务器出错");
								if(activity instanceof SplashActivity){
									Intent intent = new Intent(activity, LoginActivity.class);
									activity.startActivity(intent);
								}
							}else{
								SPUtils.getInstance(activity).setObjectPreferences("login", null);
								// The message falls back to the fixed server-error text when bean
								// is null or its message is empty.
								callBack.loginFail(bean != null ? (StringUtils.isEmpty(bean.getMessage()) ? "服务器出错" : bean.getMessage()) : "服务器出错");
							}
						} catch (Exception e) {
							// Any exception thrown while parsing or storing ends in loginFail with
							// the server-error text.
							e.printStackTrace();
							callBack.loginFail("服务器出错");
						}

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// Every request failure is reported as onNoNetWork, whatever its cause.
						super.onError(call, response, e);
						callBack.onNoNetWork();
					}
				});
	}

	/**
	 * 获取开机配置信息
	 * @param listener
	 */
	public void getStartConfig(final IDataRequestListener<StartConfigBean> listener){
		String path = Urls.CONFIG_START;
		HashMap<String, String> params = new HashMap<>();
		// Platform "2" is the same value the login request sends.
		params.put("platform", "2");
		// The 3000 ms connect timeout limits how long a slow server can delay the call to onError
		// and onNetError.
		OkGo.post(path).params(params)
				.connTimeOut(3000L)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String t, Call call, Response response) {
						try {
							CodeBean bean = GsonUtil.getInstanceByJson(t, CodeBean.class);
							if (bean != null) {
								if(bean.getCode() == 1){
									StartConfigBean result = GsonUtil.getInstanceByJson(t, StartConfigBean.class);
									listener.loadSuccess(result);
								}else {
									String msg = bean.getMessage();
									if (!TextUtils.isEmpty(msg)) {
										// The server message is toasted here, so loadFail receives
										// only an empty string.
										ToastUtil.shortShow(msg);
									}
									listener.loadFail("");
								}
							} else {
								listener.loadFail("");
							}
						} catch (Exception e) {
							// An exception here is only printed, and the listener gets no call at
							// all.
							e.printStackTrace();
						}
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						listener.onNetError("");
					}
				});
	}

}

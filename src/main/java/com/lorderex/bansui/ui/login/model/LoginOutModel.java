/*
 * Logs the user out by posting the token and uid from the stored LoginBean. On code 1 it clears
 * the saved password, opens LoginActivity and finishes the given activity.
 */
package com.lorderex.bansui.ui.login.model;

import android.app.Activity;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述：退出登录的逻辑类
 *
 */
public class LoginOutModel {
	/**
	 * 退出登录
	 */
	public static void louginOut(final Activity activity) {
		
		// Reads the bean that LoginModel saved under "login". It must be present, because getToken
		// is called on it directly.
		LoginBean loginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");
		String token = loginBean.getToken();
		int uid = loginBean.getUid();
		
		String path = Urls.USER_LOG_OUT;
		OkGo.post(path)
				.params("token",token)
				.params("uid",uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String t, Call call, Response response) {
						CodeBean bean = GsonUtil.getInstanceByJson(t, CodeBean.class);
						if(bean != null && bean.getCode() == 1) {
							ToastUtils.showNormalToast("退出登陆成功");
							// 清空密码
							SPUtils.getInstance(activity).putValue("password", "");
							// 跳转登录页
							Intent loginIntent = new Intent(activity, LoginActivity.class);
							activity.startActivity(loginIntent);
							// 关闭当前界面
							activity.finish();
						}else {
							// Any other code, including a null bean, goes to CodeState to show a
							// message, and the activity stays open.
							CodeState.showCodeState(bean);
						}

					}
				});
	}
}

/*
 * Declares the callbacks the login presenter drives on its view, and the getters it uses to read
 * the phone, password and coordinates. Implementations must be Activities, because the presenter
 * casts the view to one.
 */
package com.lorderex.bansui.ui.login.view;

import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;

/**
 * 类描述：登录的操作
 *
 */
public interface LoginView {

	/**
	 * 登录成功。进行跳转操作
	 */
	void loginSuccess(LoginBean result);
	/**
	 * 登录失败，弹出失败提示
	 */
	void loginFail(String result);
	/**
	 * 获取用户名
	 */
	String getUserPhone();
	/**
	 * 获取密码
	 */
	String getUserPassWord();
	/**
	 * 获取纬度
	 */
	String getLat();
	/**
	 * 获取经度
	 */
	String getLng();

	/**
	 * Receives the parsed start config when that request returns code 1.
	 */
	void onStartConfig(StartConfigBean configBean);

	/**
	 * 显示手势密码
	 */
	void showPatternLock();

	/**
	 * Called by the presenter whenever the login request itself fails.
	 */
	void onNotNetWork();
}

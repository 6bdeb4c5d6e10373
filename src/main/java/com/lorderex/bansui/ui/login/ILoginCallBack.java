/*
 * Login result callbacks with a failure message, a no-network case and a request to show the
 * pattern-lock screen.
 */
package com.lorderex.bansui.ui.login;

import com.lorderex.bansui.ui.login.model.LoginBean;

public interface ILoginCallBack {

    /**
     * success
     * @param loginBean
     */
    void loginSuccess(LoginBean loginBean);

    /**
     * fail
     */
    void loginFail(String message);

    /**
     * onNoNetWork
     */
    void onNoNetWork();

    /**
     * show手势密码
     */
    void onShowPatternLock();
}

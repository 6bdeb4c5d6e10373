/*
 * Login result contract, passing a LoginBean on success and nothing on failure.
 */
package com.lorderex.bansui.ui.login;

import com.lorderex.bansui.ui.login.model.LoginBean;

public interface ILogin {
    /**
     * success
     *
     * @param loginBean
     */
    void loginSuccess(LoginBean loginBean);

    /**
     * fail
     */
    void loginFail();
}

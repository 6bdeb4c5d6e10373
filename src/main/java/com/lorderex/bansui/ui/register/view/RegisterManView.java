/*
 * Contract between the registration screen and RegisterPresenter: getters supply form values, and
 * callbacks report request results.
 */
package com.lorderex.bansui.ui.register.view;

import com.lorderex.bansui.base.BaseView;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;

public interface RegisterManView extends BaseView {
    /**
     * 注册成功
     */
    void onRegisterSucceed(CodeBean bean, String msg);

    /**
     * 注册失败
     */
    void onRegisterFailed(String msg);

    /**
     * Called by RegisterPresenter when the send-code request returns code 1.
     */
    void getVerfyCodeSuccess();

    void getStartConfig(StartConfigBean configBean);

    String getUserPhone();

    String getCode();

    String getUserPassWord();

    String getInvitationCode();

    String getGender();

    String getInterest();

}

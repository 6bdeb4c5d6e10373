/*
 * Screen contract that supplies form input and receives verification-code results.
 */
package com.lorderex.bansui.ui.forget.view;

public interface ForgetView {
    String getUserPhone();

    void getVerifyCodeSuccess();

    void getVerifyCodeFail();

    String getNewPassWord();

    String getCode();
}

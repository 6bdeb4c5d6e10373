/*
 * Delivers another user's profile data to the screen that shows it.
 */
package com.lorderex.bansui.ui.user.view;

import com.lorderex.bansui.ui.user.model.UserDataBean;

/**
 * 他人资料界面.
 */
public interface IOtherUserInfoView {

    void onOtherUserInfoSuccess(UserDataBean userDataBean);
}

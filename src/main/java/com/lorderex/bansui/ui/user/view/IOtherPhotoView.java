/*
 * Callbacks for another user's page: their photos, their profile, and the replies to follow and
 * unfollow.
 */
package com.lorderex.bansui.ui.user.view;

import com.lorderex.bansui.ui.user.model.HomeOtherBean;
import com.lorderex.bansui.ui.user.model.OtherPhotoBean;

import java.util.List;

/**
 * 他人主页界面.
 */
public interface IOtherPhotoView {

    void onPhotoSuccess(List<OtherPhotoBean> otherPhotoBeans);

    void onOtherInfo(HomeOtherBean homeOtherBean);

    void onFollow();

    void onUnFollow();
}

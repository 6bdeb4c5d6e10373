/*
 * Callbacks a presenter makes on the own album and personal-center screen: the photo list, an
 * upload signature for each local file, confirmation that an uploaded image path was saved, home
 * data, basic user info and an error message.
 */
package com.lorderex.bansui.ui.user.view;

import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.user.model.PictureDataBean;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.ui.user.model.UserDataBean;

import java.util.List;

/**
 * 我的相册/个人中心界面.
 */
public interface IManagePhotoView {

    void onPhotoDataLoadSuccess(List<PictureDataBean> data);

    /**
     * The upload signature, with the local file it was asked for.
     */
    void onPhotoSignLoadSuccess(PictureSignBean pictureSignBean, String filePath);

    void onSaveImagePathSuccess();

    void onLoadMyHomeData(MyHomeBean myHomeBean);

    void updateBaseUserInfo(UserDataBean userDataBean);

    void onLoadErrorCode(String msg);
}

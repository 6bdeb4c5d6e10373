package com.lorderex.bansui.ui.main.personal;

import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.main.personal.model.UserPhotoBean;
import com.lorderex.bansui.ui.user.model.PictureSignBean;

import java.util.List;

public interface UserInfoView {
    void onLoadDataSuccess(List<UserPhotoBean> list);

    void onDeletePhotoSuccess();

    void onPhotoSignLoadSuccess(PictureSignBean pictureSignBean, String vid);

    void onLoadMyHomeData(MyHomeBean homeBean);

    /**
     * Both the new avatar URL and the cover image URL are passed after the avatar is set.
     */
    void onSetAvatarSuccess(String url, String coverMapUrl);
}

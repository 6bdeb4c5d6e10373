/*
 * View callback that hands a list of UserPhotoBean items to its implementer.
 */
package com.lorderex.bansui.ui.main.personal;

import com.lorderex.bansui.ui.main.personal.model.UserPhotoBean;

import java.util.List;

public interface IMyPhotoView {
    void onLoadMyPhoto(List<UserPhotoBean> list);
}

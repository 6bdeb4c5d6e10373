package com.lorderex.bansui.ui.user.model;

/**
 * 他人的一组相册 (an item of info/img_other "data"): the same group as PictureDataBean plus the
 * group's photo count, which stands for locked photos when img_info is empty.
 */
public class OtherPhotoBean extends PictureDataBean {

    private int img_total;

    public int getImg_total() {
        return img_total;
    }
}

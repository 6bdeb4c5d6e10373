package com.lorderex.bansui.ui.main.personal.model;

/**
 * One item of the "img_info" array of info/home, as read by UserInfoModel.getMyHomePageData.
 * No field of it is read.
 */
public class UserPhotoBean {
}

package com.lorderex.bansui.ui.user.model;

import java.util.List;

/**
 * 一组相册 (an item of info/img "data"): category id, title and its photos.
 */
public class PictureDataBean {

    private int id;
    private String name;
    private List<ImgInfoBean> img_info;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ImgInfoBean> getImg_info() {
        return img_info;
    }

    public static class ImgInfoBean {
        private String url;
        /** 2 = 审核中 (masked) */
        private int status;

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }
    }
}

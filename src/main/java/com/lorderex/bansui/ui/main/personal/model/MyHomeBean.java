package com.lorderex.bansui.ui.main.personal.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的主页 (info/home), flat: cover, name, gender and the photos in "img_info". Passed in a
 * Bundle, hence Serializable.
 */
public class MyHomeBean implements Serializable {

    private String covermap;
    private String nickname;
    private int gender;
    private List<ImgInfoBean> img_info;

    public String getCovermap() {
        return covermap;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public List<ImgInfoBean> getImg_info() {
        return img_info;
    }

    public static class ImgInfoBean implements Serializable {
        private int id;
        private String url;
        /** 2 = 审核中 (masked, cannot be the avatar) */
        private int status;
        private String type_name;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        public String getType_name() {
            return type_name;
        }
    }
}

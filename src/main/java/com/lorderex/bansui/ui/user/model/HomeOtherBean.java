/*
 * OtherPhotoModel parses the whole reply into this bean, so its fields are read from the reply's
 * top level. The nested types also implement Serializable, because serializing the outer bean
 * serializes them too.
 */
package com.lorderex.bansui.ui.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 他人主页 (info/home_other), flat: follow state, photo counts, the public photos in "img_info"
 * and the profile in "user_info". Passed in a Bundle, hence Serializable.
 */
public class HomeOtherBean implements Serializable {

    /** 1 = 我已关注 */
    private int is_follow;
    /**
     * img_total and img_private_total are separate counts sent by the server; neither is worked
     * out from the size of img_info.
     */
    private int img_total;
    private int img_private_total;
    private List<ImgInfoBean> img_info;
    private UserInfoBean user_info;

    public int getIs_follow() {
        return is_follow;
    }

    public int getImg_total() {
        return img_total;
    }

    public int getImg_private_total() {
        return img_private_total;
    }

    public List<ImgInfoBean> getImg_info() {
        return img_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean implements Serializable {
        private String nickname;
        private int age;
        private String city;
        /** 封面图 url */
        private String covermap;
        private String reg_time;
        private String last_time;
        private String signature;

        public String getNickname() {
            return nickname;
        }

        public int getAge() {
            return age;
        }

        public String getCity() {
            return city;
        }

        public String getCovermap() {
            return covermap;
        }

        public String getReg_time() {
            return reg_time;
        }

        public String getLast_time() {
            return last_time;
        }

        public String getSignature() {
            return signature;
        }
    }

    public static class ImgInfoBean implements Serializable {
        private String url;
        private String type_name;

        public String getUrl() {
            return url;
        }

        public String getType_name() {
            return type_name;
        }
    }
}

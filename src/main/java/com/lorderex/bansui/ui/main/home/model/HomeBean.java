/*
 * Parses user-list replies into a code and a list of rows, each holding what one list item shows.
 * is_follow is the only field with a setter, so a row's follow state can be changed in place.
 */
package com.lorderex.bansui.ui.main.home.model;

import java.util.List;

/**
 * 用户列表 (home lists, block list, private photo list): {"code":1,"data":[...]}.
 */
public class HomeBean {

    /**
     * Checked before data is read; Gson leaves data null when the key is absent.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private String nickname;
        /** 0 = 未填写 */
        private int age;
        private String city;
        private String signature;
        private String avatar;
        /** 1 = followed by me */
        private int is_follow;
        /** 4 = VIP */
        private int vip_level;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getAge() {
            return age;
        }

        public String getCity() {
            return city;
        }

        public String getSignature() {
            return signature;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getVip_level() {
            return vip_level;
        }
    }
}

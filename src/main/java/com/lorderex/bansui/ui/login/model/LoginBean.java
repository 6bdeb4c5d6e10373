/*
 * Model of the login reply, kept for the session. Only avatar, gesturecipher and isopengesture
 * have setters, so those are the only fields that can change locally after login. Every other
 * field stays as the server sent it.
 */
package com.lorderex.bansui.ui.login.model;

import java.io.Serializable;

/**
 * 登录返回的用户信息，以 "login" 保存在 SPUtils 中
 */
public class LoginBean implements Serializable {

    /**
     * Sent with requests that need a token; a 109 reply means it has expired.
     */
    private String token;
    private int uid;
    private String avatar;
    private String nickname;
    private int gender;
    private String gesturecipher;
    private int isopengesture;
    private String gesture_cipher_remind;

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getGesturecipher() {
        return gesturecipher;
    }

    public void setGesturecipher(String gesturecipher) {
        this.gesturecipher = gesturecipher;
    }

    public int getIsopengesture() {
        return isopengesture;
    }

    public void setIsopengesture(int isopengesture) {
        this.isopengesture = isopengesture;
    }

    public String getGesture_cipher_remind() {
        return gesture_cipher_remind;
    }
}

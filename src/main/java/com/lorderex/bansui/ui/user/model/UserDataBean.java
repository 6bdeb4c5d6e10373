/*
 * Gson model filled from the whole profile reply, so code, msg and every profile field are read
 * from its top level. The nickname check reuses this bean and needs only code, msg and data from
 * it. The numeric profile fields hold codes rather than display text, and the status fields hold
 * the review state of the editable texts. The bean and its nested DataBean are both Serializable,
 * so the whole object can be cached or passed along.
 */
package com.lorderex.bansui.ui.user.model;

import java.io.Serializable;

/**
 * 用户资料 (info/show, info/show_other), flat; also the reply of info/checkNickName, whose
 * message key is "msg" and whose result is in "data". Cached under "msg_contents".
 */
public class UserDataBean implements Serializable {

    private int code;
    private String msg;
    /**
     * Stays null unless the reply carries a data object, as the nickname check reply does.
     */
    private DataBean data;
    /** 1 男, 2 女 */
    private int gender;
    private String nickname;
    /** "yyyy-mm-dd" */
    private String birthday;
    /** 0 = 未填写 */
    private int age;
    /**
     * A plain int: it stays 0 when the reply omits it, as Gson leaves missing int fields at their
     * default.
     */
    private int height;
    private String province;
    private String city;
    private String profession;
    private String signature;
    private String introduce;
    private String dating_goals;
    /** config/all codes, 0 = none */
    private int interest;
    private int sweet_custom;
    private int race;
    private int bodily_form;
    private int hair_color;
    private int smoking_habits;
    private int drinking_habits;
    private int education;
    private int annual_income;
    private int total_assets;
    /** 审核状态: 1 通过, 0 审核中, other 审核失败 */
    private int status_nickname;
    private int status_introduce;
    private int status_signature;
    private int status_profession;
    private int status_dating_goals;
    /** 4 = VIP */
    private int vip_level;
    /**
     * Kept as the string the server sends; nothing here parses it into a date.
     */
    private String vip_deadline;
    /** 0 无提示, 1 完善资料, 2 打开会员界面 */
    private int dataHint_state;
    private String dataHint_msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getProfession() {
        return profession;
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getDating_goals() {
        return dating_goals;
    }

    public int getInterest() {
        return interest;
    }

    public int getSweet_custom() {
        return sweet_custom;
    }

    public int getRace() {
        return race;
    }

    public int getBodily_form() {
        return bodily_form;
    }

    public int getHair_color() {
        return hair_color;
    }

    public int getSmoking_habits() {
        return smoking_habits;
    }

    public int getDrinking_habits() {
        return drinking_habits;
    }

    public int getEducation() {
        return education;
    }

    public int getAnnual_income() {
        return annual_income;
    }

    public int getTotal_assets() {
        return total_assets;
    }

    public int getStatus_nickname() {
        return status_nickname;
    }

    public int getStatus_introduce() {
        return status_introduce;
    }

    public int getStatus_signature() {
        return status_signature;
    }

    public int getStatus_profession() {
        return status_profession;
    }

    public int getStatus_dating_goals() {
        return status_dating_goals;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getVip_deadline() {
        return vip_deadline;
    }

    public int getDataHint_state() {
        return dataHint_state;
    }

    public String getDataHint_msg() {
        return dataHint_msg;
    }

    /**
     * The nested object of the nickname check reply. nickname_used stays a string, so it must be
     * compared with "0" as text.
     */
    public static class DataBean implements Serializable {
        /** "0" = 昵称可用 */
        private String nickname_used;

        public String getNickname_used() {
            return nickname_used;
        }
    }
}

/*
 * Holds launch configuration values as a mutable, serializable object with one getter and one
 * setter per field. Nothing here checks or derives any value, so each String field stays null and
 * each int field stays 0 until its setter runs.
 */
package com.lorderex.bansui.ui.splash.bean;

import java.io.Serializable;

/**
 * 启动页参数配置信息
 */
public class StartConfigBean implements Serializable {

    /**
     * Stays 0 until set, so an unset code cannot be told apart from a code of 0.
     */
    private int code;
    /**
     * Kept as an int, while the invitation-code flag below is a String, so callers must compare
     * the two flags in different ways.
     */
    private int is_close_vip_pay;
    /**
     * Null until set; as a String it has no default meaning, and callers must handle null as well
     * as whatever text values they check for.
     */
    private String is_open_invitation_code;
    private String message;
    private int update_status;
    private String url_agreement;
    private String url_contact;
    private String url_privacy_policy;
    private String share_url;
    private String startPicture;
    private String url_leader;
    private String noviceboot_url;

    /**
     * Each getter returns the stored reference as it is, with no copy and no fallback for null.
     */
    public String getUrl_leader() {
        return url_leader;
    }

    public void setUrl_leader(String url_leader) {
        this.url_leader = url_leader;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getStartPicture() {
        return startPicture;
    }

    public void setStartPicture(String startPicture) {
        this.startPicture = startPicture;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIs_close_vip_pay() {
        return is_close_vip_pay;
    }

    public void setIs_close_vip_pay(int is_close_vip_pay) {
        this.is_close_vip_pay = is_close_vip_pay;
    }

    public String getIs_open_invitation_code() {
        return is_open_invitation_code;
    }

    public void setIs_open_invitation_code(String is_open_invitation_code) {
        this.is_open_invitation_code = is_open_invitation_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public String getUrl_agreement() {
        return url_agreement;
    }

    public void setUrl_agreement(String url_agreement) {
        this.url_agreement = url_agreement;
    }

    public String getUrl_contact() {
        return url_contact;
    }

    public void setUrl_contact(String url_contact) {
        this.url_contact = url_contact;
    }

    public String getUrl_privacy_policy() {
        return url_privacy_policy;
    }

    public void setUrl_privacy_policy(String url_privacy_policy) {
        this.url_privacy_policy = url_privacy_policy;
    }

    public String getNoviceboot_url() {
        return noviceboot_url;
    }

    public void setNoviceboot_url(String noviceboot_url) {
        this.noviceboot_url = noviceboot_url;
    }
}

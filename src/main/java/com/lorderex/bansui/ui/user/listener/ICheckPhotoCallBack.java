/*
 * Declares the outcomes a photo check can report: success with a T payload, failure with a
 * message, token expiry, network error, or a jump to the VIP screen.
 */
package com.lorderex.bansui.ui.user.listener;

public interface ICheckPhotoCallBack<T> {

    void loadSuccess(T data);

    void loadFail(String err);

    void onTokenExpire();

    void onNetError(String code);

    /**
     * 跳转到VIP界面
     */
    void onJumpVip();
}

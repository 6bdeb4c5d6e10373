/*
 * Callbacks a screen gets when a private photo check passes or needs VIP.
 */
package com.lorderex.bansui.ui.main.home.view;

public interface IUserOtherView {

    void onCheckPrivatePhoto();

    void onJumpVip();
}

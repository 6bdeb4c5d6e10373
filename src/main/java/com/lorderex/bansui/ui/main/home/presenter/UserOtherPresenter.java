/*
 * Asks the model to check a user's private photo using the token of the saved login, and turns the
 * model's callbacks into calls on the screen. The constructor reads the LoginBean stored under
 * "login" only once, so every later check sends that token. The view passed in must also be an
 * Activity, because it is cast for preference access and token-expiry handling.
 */
package com.lorderex.bansui.ui.main.home.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.home.model.UserOtherModel;
import com.lorderex.bansui.ui.main.home.view.IUserOtherView;
import com.lorderex.bansui.ui.user.listener.ICheckPhotoCallBack;
import com.lorderex.bansui.utils.SPUtils;

public class UserOtherPresenter {

    private IUserOtherView mIUserOtherView;
    private Activity mActivity;
    private UserOtherModel mModel;
    private LoginBean mLoginBean;

    public UserOtherPresenter(IUserOtherView mIUserOtherView) {
        this.mActivity = (Activity) mIUserOtherView;
        this.mIUserOtherView = mIUserOtherView;
        mModel = new UserOtherModel();
        mLoginBean = (LoginBean) SPUtils.getInstance((Activity) mIUserOtherView)
                .getObjectPreferences("login");
    }


    public void checkPrivatePhoto(String uid) {
        mModel.checkPrivatePhoto(uid, mLoginBean.getToken(), new ICheckPhotoCallBack<String>() {
            @Override
            public void loadSuccess(String s) {
                mIUserOtherView.onCheckPrivatePhoto();
            }

            @Override
            public void loadFail(String msg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                // Expiry goes to TokenHelper with the host Activity rather than to the view.
                TokenHelper.tokenEpire(mActivity);
            }

            @Override
            public void onJumpVip() {
                mIUserOtherView.onJumpVip();
            }
        });
    }
}

/*
 * Presenter for viewing another user's photos and profile, and for following or unfollowing that
 * user. The viewer's login is read once in the constructor, and its token is sent with each
 * request to OtherPhotoModel. The uid argument always names the user being viewed, not the one
 * logged in. Each method reports only success to IOtherPhotoView and sends an expired token to
 * TokenHelper with the activity.
 */
package com.lorderex.bansui.ui.user.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.HomeOtherBean;
import com.lorderex.bansui.ui.user.model.OtherPhotoBean;
import com.lorderex.bansui.ui.user.model.OtherPhotoModel;
import com.lorderex.bansui.ui.user.view.IOtherPhotoView;
import com.lorderex.bansui.utils.SPUtils;

import java.util.List;

public class OtherPhotoPresenter {

    private IOtherPhotoView mIOtherPhotoView;
    private OtherPhotoModel mModel;
    private Activity mActivity;
    /**
     * Fixed at construction, so if the stored login changes later this instance keeps sending the
     * old token.
     */
    private LoginBean mLoginBean;

    public OtherPhotoPresenter(IOtherPhotoView iotherPhotoView, Activity activity) {
        // mActivity must be assigned first because the SPUtils lookup in the next statement needs
        // it.
        mActivity = activity;
        //当前登录的用户
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
        mIOtherPhotoView = iotherPhotoView;
        mModel = new OtherPhotoModel();
    }


    /**
     * Only the uid and the token string reach the model, not the whole login object as in
     * ManagePresenter.
     */
    public void LoadOtherPhotoData(String uid) {
        //uid 是要显示的那个用户
        mModel.LoadPhotoData(uid, mLoginBean.getToken(), new IDataRequestListener<List<OtherPhotoBean>>() {
            @Override
            public void loadSuccess(List<OtherPhotoBean> otherPhotoBeanList) {
                mIOtherPhotoView.onPhotoSuccess(otherPhotoBeanList);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);
            }
        });
    }

    /**
     * The viewed user's profile arrives as a HomeOtherBean and is passed on unchanged.
     */
    public void LoadOtherInfo(String uid) {
        //uid 是要显示的那个用户
        mModel.LoadOtherUserInfo(uid, mLoginBean.getToken(), new IDataRequestListener<HomeOtherBean>() {
            @Override
            public void loadSuccess(HomeOtherBean homeOtherBean) {
                mIOtherPhotoView.onOtherInfo(homeOtherBean);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);
            }
        });
    }

    /**
     * No follow state is kept here. The view learns the new state only through onFollow, so a
     * failed request leaves it unchanged.
     */
    public void followUser(String uId) {
        mModel.followUser(uId, mLoginBean.getToken(), new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String s) {
            //关注用户成功, 通知界面改为已关注
                mIOtherPhotoView.onFollow();
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);

            }
        });
    }

    /**
     * Works the same way as followUser but calls unfollowUser on the model, with the same uid and
     * token rules.
     */
    public void unFollowUser(String uId) {
        //取消关注
        mModel.unfollowUser(uId, mLoginBean.getToken(), new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String s) {
                //通知界面改为未关注
                mIOtherPhotoView.onUnFollow();
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);

            }
        });
    }
}

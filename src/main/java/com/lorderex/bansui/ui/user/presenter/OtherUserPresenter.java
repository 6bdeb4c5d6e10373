/*
 * Loads another user's UserDataBean by uid for an IOtherUserInfoView, using the token of the login
 * read once when the presenter is built. On success the data goes to the view, and an expired
 * token goes to TokenHelper.
 */
package com.lorderex.bansui.ui.user.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.OtherUserModel;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.view.IOtherUserInfoView;
import com.lorderex.bansui.utils.SPUtils;

public class OtherUserPresenter {

    private IOtherUserInfoView mIOtherUserInfoView;
    private OtherUserModel mModel;
    private Activity mActivity;
    private LoginBean mLoginBean;


    public OtherUserPresenter(IOtherUserInfoView iOtherUserInfoView) {
        // The view itself is cast to Activity and must be one. The cast comes before the SPUtils
        // lookup, which needs the activity.
        mActivity = (Activity) iOtherUserInfoView;
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
        mIOtherUserInfoView = iOtherUserInfoView;
        mModel =new OtherUserModel();
    }


    //通过传过来的 uid去获取该用户的数据
    public void loadOtherUserData(String uid) {

        // Failures and network errors trigger no view callback, so the screen keeps whatever it
        // showed before.
        mModel.loadOtherUserData(uid, mLoginBean.getToken(), new IDataRequestListener<UserDataBean>() {

            @Override
            public void loadSuccess(UserDataBean userDataBean) {
                mIOtherUserInfoView.onOtherUserInfoSuccess(userDataBean);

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

/*
 * Connects the own-photo screen to UserInfoModel: each public method reads the stored login,
 * starts one model request and, on success, calls a single UserInfoView method. The shared
 * Listener base handles every outcome except success, sending token expiry to TokenHelper and
 * network-error text to CodeState, while plain failures stay silent. Unlike MainPresenter, the
 * view and the Activity are passed in separately.
 */
package com.lorderex.bansui.ui.main.personal.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.UserInfoView;
import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.main.personal.model.UserInfoModel;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.utils.SPUtils;

/**
 * Presenter for the own photo pager: home data, delete, upload signature and avatar. Each request
 * rereads the login first.
 */
public class UserInfoPresenter {
    private UserInfoView mUserInfoView;
    //  读取登录信息和处理 token 失效都需要一个 Activity对象
    private Activity mActivity;
    private UserInfoModel mUserInfoModel = new UserInfoModel();

    public UserInfoPresenter(UserInfoView userInfoView, Activity activity) {
        // The activity is used only to read preferences and to handle token expiry.
        mUserInfoView = userInfoView;
        mActivity = activity;
    }

    private LoginBean getLoginBean() {
        // Read again on every request, so the currently stored login is always used.
        return (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
    }

    /**
     * 加载我的主页数据
     */
    public void loadMyHomePage() {
        mUserInfoModel.getMyHomeData(getLoginBean(), new Listener<MyHomeBean>() {
            @Override
            public void loadSuccess(MyHomeBean myHomeBean) {
                mUserInfoView.onLoadMyHomeData(myHomeBean);
            }
        });
    }

    /**
     * 获取图片上传所需的签名; filePath is handed back with it
     */
    public void aquirePhotoSign(final String filePath) {
        mUserInfoModel.aquirePhotoSign(getLoginBean(), new Listener<PictureSignBean>() {
            @Override
            public void loadSuccess(PictureSignBean pictureSignBean) {
                // filePath is captured by the anonymous listener so the view can pair the returned
                // signature with the file that needs it.
                mUserInfoView.onPhotoSignLoadSuccess(pictureSignBean, filePath);
            }
        });
    }

    /**
     * 设置头像: avatarUrl becomes the avatar, coverMapUrl the cover
     */
    public void setUserAvatar(String avatarUrl, final String coverMapUrl) {
        mUserInfoModel.setUserAvatar(avatarUrl, coverMapUrl, getLoginBean(), new Listener<String>() {
            @Override
            public void loadSuccess(String url) {
                // The view gets the url the model reports plus the cover url captured from this
                // call.
                mUserInfoView.onSetAvatarSuccess(url, coverMapUrl);
            }
        });
    }

    /**
     * 删除照片
     */
    public void deletePhoto(int id) {
        mUserInfoModel.deletePhoto(getLoginBean(), id, new Listener<Integer>() {
            @Override
            public void loadSuccess(Integer code) {
                // The returned code is ignored; any reload is up to the view.
                mUserInfoView.onDeletePhotoSuccess();
            }
        });
    }

    /**
     * Token expiry goes to login; a server message for a refused request is shown.
     */
    private abstract class Listener<T> implements IDataRequestListener<T> {
        @Override
        public void loadFail(String code) {

        }

        @Override
        public void onTokenExpire() {
            TokenHelper.tokenEpire(mActivity);
        }

        @Override
        public void onNetError(String msg) {
            CodeState.codeState(msg);
        }
    }
}

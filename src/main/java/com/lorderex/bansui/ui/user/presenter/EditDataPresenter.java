/*
 * Presenter for editing the logged-in user's own profile. It reads the stored login once, at
 * construction, and uses its token and uid for each request it hands to UserEditModel. Each public
 * method gives the model an anonymous IDataRequestListener and passes only a successful result to
 * IEditDataView. An expired token in loadUserInfo or modifyUserInfo goes to TokenHelper together
 * with the activity.
 */
package com.lorderex.bansui.ui.user.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.model.UserEditModel;
import com.lorderex.bansui.ui.user.view.IEditDataView;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class EditDataPresenter {


    private IEditDataView mIEditDataView;
    private Activity mActivity;
    /**
     * Final and read once in the constructor, so a login saved later is never seen by this
     * presenter instance.
     */
    private final LoginBean mLoginBean;
    private UserEditModel mUserEditModel= new UserEditModel();

    public EditDataPresenter(IEditDataView iEditDataView) {
        mIEditDataView = iEditDataView;
        // SPUtils and TokenHelper both need an Activity, so the view itself is cast to one;
        // passing a view that is not an Activity throws ClassCastException here.
        mActivity = (Activity) iEditDataView;
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
    }

    /**
     * 加载自己的个人详细信息
     */
    public void loadUserInfo() {

        // The whole login object goes to the model, which decides what to send. A failure or
        // network error produces no callback to the view.
        mUserEditModel.loadUserInfo(mLoginBean, new IDataRequestListener<UserDataBean>() {

            @Override
            public void loadSuccess(UserDataBean userDataBean) {
                mIEditDataView.onLoadUserInfoSuccess(userDataBean);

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
     * 检查昵称是否可用
     * @param nickName 要检查的昵称
     */
    public void checkNickName(String nickName) {
        // A new map is built on each call and holds exactly two keys, token and nickname. The
        // server's answer comes back as a UserDataBean and reaches the view unchanged.
        Map<String, String> params=new HashMap<>();
        params.put("token",mLoginBean.getToken());
        params.put("nickname",nickName);
        mUserEditModel.checkNickName(params, new IDataRequestListener<UserDataBean>() {

            @Override
            public void loadSuccess(UserDataBean dataBean) {
                mIEditDataView.onCheckNickName(dataBean);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            // Unlike the other two requests, an expired token here triggers nothing.
            @Override
            public void onTokenExpire() {

            }
        });
    }

    /**
     * 修改数据
     * @param data     数据进行了一次 Map封装 不同的params 就可以调用相同的方法
     */
    public void modifyUserInfo(Map<String, String> data) {
        // If no login object was stored, nothing is sent and the view gets no callback.
        if (mLoginBean!=null){
            //首先将token 和 uid 传过去
            data.put("token", mLoginBean.getToken());
            // This writes into the caller's own map and overwrites any token or uid keys already
            // there. For example, {nickname=Ann} from a user with uid 42 is sent as {nickname=Ann,
            // token=…, uid=42}, with the uid turned into text by String.valueOf.
            data.put("uid", String.valueOf(mLoginBean.getUid()));

            mUserEditModel.modifyUserInfo(data, new IDataRequestListener<String>() {
                @Override
                public void loadSuccess(String s) {
                    // The response string is ignored; only the fact that the call succeeded is
                    // reported.
                    mIEditDataView.onModifyDataSuccess();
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
}

/*
 * Connects the main screen's view to MainModel: each public method reads the stored login, issues
 * one model request and routes the result to a matching IMainView callback. The view passed in
 * must also be an Activity, because the constructor casts it and reuses that Activity for
 * preferences and token-expiry handling. In the user-data, unread-count and save-search listeners,
 * token expiry goes to TokenHelper, while failures and network errors are ignored. Two methods
 * only trigger model-side caching and report nothing back.
 */
package com.lorderex.bansui.ui.main.personal.presenter;

import android.app.Activity;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.IMainView;
import com.lorderex.bansui.ui.main.personal.model.MainModel;
import com.lorderex.bansui.ui.message.bean.UnReadBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.update.UpdateBean;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;

import java.util.HashMap;

/**
 * Presenter of the main screen: wires MainModel to IMainView. The view must be the Activity itself.
 * Each request rereads the stored login.
 */
public class MainPresenter {

    private IMainView mIMainView;
    //  读取登录信息和处理 token 失效都需要一个 Activity对象
    private Activity mActivity;
    private MainModel mMainModel = new MainModel();

    public MainPresenter(IMainView iMainView) {
        mIMainView = iMainView;
        // Throws ClassCastException if the view is not an Activity; the same object serves as both
        // view and context.
        mActivity = (Activity) iMainView;
    }

    private LoginBean getLoginBean() {
        // Read fresh on every call rather than kept, so a login stored after construction is
        // picked up; the cast assumes the "login" preference holds a LoginBean.
        return (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
    }

    /**
     * 加载自己的用户信息
     */
    public void loadSelfInfo() {
        mMainModel.loadSelfInfo(getLoginBean(), new UserDataListener() {
            @Override
            public void loadSuccess(UserDataBean userDataBean) {
                mIMainView.onLSelfDataSuccess(userDataBean);
            }
        });
    }

    /**
     * 资料修改后重新加载, 更新界面上的昵称
     */
    public void getUserInfo() {
        // Same request as loadSelfInfo; only the view callback differs, refreshing just the
        // displayed name.
        mMainModel.loadSelfInfo(getLoginBean(), new UserDataListener() {
            @Override
            public void loadSuccess(UserDataBean userDataBean) {
                mIMainView.updateUserName(userDataBean);
            }
        });
    }

    /**
     * 未读消息数量
     */
    public void getUnReadMsgCount() {
        mMainModel.getUnReadMsgCount(getLoginBean(), new IDataRequestListener<UnReadBean>() {
            @Override
            public void loadSuccess(UnReadBean unReadBean) {
                mIMainView.onUnReadMsgCountSuccess(unReadBean);
            }

            @Override
            public void loadFail(String code) {

            }

            @Override
            public void onTokenExpire() {
                // Hands expiry to TokenHelper with the Activity, the same path every request here
                // uses.
                TokenHelper.tokenEpire(mActivity);
            }

            @Override
            public void onNetError(String code) {

            }
        });
    }

    /**
     * 常用语, cached by the model
     */
    public void getDefaultChatContents() {
        mMainModel.getDefaultChatContents(getLoginBean(), mActivity);
    }

    /**
     * 会员价格列表, cached by the model
     */
    public void getOptionData() {
        mMainModel.getOptionData(getLoginBean(), mActivity);
    }

    /**
     * 保存当前搜索条件, named
     */
    public void searchSaveName(String name) {
        // The name is the only input besides the login; the view is told only of success.
        mMainModel.searchSaveName(getLoginBean(), name, new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String s) {
                mIMainView.onSaveSearchSuccess();
            }

            @Override
            public void loadFail(String code) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);
            }

            @Override
            public void onNetError(String code) {

            }
        });
    }

    /**
     * 检测更新, with the same parameters as the About screen
     */
    public void checkUpdate() {
        // Builds the update-check form: platform "2", the app's version code as text, the stored
        // device id as imei, and the stored token.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "2");
        // Appending "" turns the int version code into a string, since params holds only strings.
        params.put("version_code", ManifestUtil.getVersionCode(BanSuiApp.getInstance().getBansuiContext()) + "");
        params.put("imei", (String) SPUtils.getInstance(BanSuiApp.getInstance()).getValue("device_id", String.class));
        params.put("token", SharePreferenceUtil.getString(BanSuiApp.getInstance(), "toekn"));
        mMainModel.checkUpdate(params, new MainModel.CheckUpdateCallBack() {
            @Override
            public void onUpdate(UpdateBean updateBean) {
                mIMainView.onCheckUpdate(updateBean);
            }

            // A failed check shows nothing.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * User data requests: only success and token expiry matter here.
     */
    private abstract class UserDataListener implements IDataRequestListener<UserDataBean> {
        /**
         * Left empty so subclasses need only implement loadSuccess; a refused request or a network
         * error shows nothing on this screen.
         */
        @Override
        public void loadFail(String code) {

        }

        @Override
        public void onTokenExpire() {
            TokenHelper.tokenEpire(mActivity);
        }

        @Override
        public void onNetError(String code) {

        }
    }
}

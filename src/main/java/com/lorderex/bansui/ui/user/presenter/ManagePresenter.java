/*
 * Presenter for the user's own photos, home page and basic profile. Each public method first
 * reloads the login object from SPUtils into mLoginBean. It then asks ManagePhotoModel for one
 * request and passes a successful result to IManagePhotoView. Fetching an upload sign
 * (aquirePhotoSign) and recording an image path under an id (savePhotoPathToServer) are separate
 * calls, and nothing in this class chains them. Each request sends an expired token to TokenHelper
 * with the stored activity; most other failures produce no view callback.
 */
package com.lorderex.bansui.ui.user.presenter;

import android.app.Activity;

import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.ManagePhotoModel;
import com.lorderex.bansui.ui.user.model.PictureDataBean;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.view.IManagePhotoView;
import com.lorderex.bansui.utils.SPUtils;

import java.util.List;

public class ManagePresenter {
    private IManagePhotoView mIManagePhotoView;
    //  读取登录信息和处理 token 失效都需要一个 Activity对象
    private Activity mActivity;
    private ManagePhotoModel mManagePhotoModel = new ManagePhotoModel();
    /**
     * Every public method overwrites this field before its request, so it holds the login that was
     * stored at the most recent call.
     */
    private LoginBean mLoginBean;

    /**
     * The activity is passed in separately from the view, so unlike EditDataPresenter the view
     * does not have to be an Activity.
     */
    public ManagePresenter(IManagePhotoView iManagePhotoView, Activity activity) {
        mIManagePhotoView = iManagePhotoView;
        mActivity = activity;
    }


    /**
     * 获取照片信息
     */
    public void loadPhotoData() {
        mLoginBean= (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");

        mManagePhotoModel.getPhotoData(mLoginBean, new IDataRequestListener<List<PictureDataBean>>() {
            @Override
            public void loadSuccess(List<PictureDataBean> dataBeanList) {
                // Only this callback checks the view for null before using it; the other callbacks
                // call it directly.
                if (mIManagePhotoView!=null){
                    mIManagePhotoView.onPhotoDataLoadSuccess(dataBeanList);
                }
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String code) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);

            }
        });
    }

    /**
     * 获取图片上传所需的签名
     */
    public void aquirePhotoSign(final String filePath) {
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");

        // filePath is declared final so the anonymous listener can capture it. It is not sent with
        // the request; it is handed back to the view unchanged, next to the sign.
        mManagePhotoModel.aquirePhotoSign(mLoginBean, new IDataRequestListener<PictureSignBean>() {
            @Override
            public void loadSuccess(PictureSignBean pictureSignBean) {
                //签名获取成功, 连同选中的图片路径交给界面
                mIManagePhotoView.onPhotoSignLoadSuccess(pictureSignBean,filePath);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String code) {

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);

            }
        });
    }

    //保存图片路径到服务器
    public void savePhotoPathToServer(int id,String imagePath) {
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");

        // The id and path are sent together with the freshly read login. Only success and network
        // errors reach the view; a network error arrives as its raw message through
        // onLoadErrorCode.
        mManagePhotoModel.savePhotoPathToServer(id,imagePath,mLoginBean, new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String  s) {
                mIManagePhotoView.onSaveImagePathSuccess();
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {
                mIManagePhotoView.onLoadErrorCode(msg);

            }

            @Override
            public void onTokenExpire() {
                TokenHelper.tokenEpire(mActivity);
            }
        });
    }


    public void loadMyHomePage() {
        mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");
        // Home page data comes back as a MyHomeBean and is forwarded unchanged. Failures and
        // network errors reach neither the view nor the log.
        mManagePhotoModel.getMyHomePageData(mLoginBean, new IDataRequestListener<MyHomeBean>() {
            @Override
            public void loadSuccess(MyHomeBean myHomeBean) {
                mIManagePhotoView.onLoadMyHomeData(myHomeBean);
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
     * This returns the same UserDataBean type as EditDataPresenter.loadUserInfo, but it goes
     * through ManagePhotoModel and uses a freshly reloaded login instead of one fixed at
     * construction.
     */
    public void loadSelfInfo() {
            mLoginBean = (LoginBean) SPUtils.getInstance(mActivity).getObjectPreferences("login");

        //请求用户的基础数据, 用于更新界面
        mManagePhotoModel.loadSelfInfo(mLoginBean,new IDataRequestListener<UserDataBean>() {
            @Override
            public void loadSuccess(UserDataBean userDataBean) {
                mIManagePhotoView.updateBaseUserInfo(userDataBean);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onNetError(String msg) {

            }

            @Override
            public void onTokenExpire() {
                //token 失效
                TokenHelper.tokenEpire(mActivity);

            }
        });

    }
}

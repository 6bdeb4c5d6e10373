/*
 * Connects a user-list screen to HomeModel. It picks the list endpoint from the source code fixed
 * at construction, builds request parameters from the saved login and location, and forwards
 * results to the IChildView. The login bean is read once in the constructor. The parameter map is
 * reused across calls, so keys written by one LoadData call remain for the next. Token expiry from
 * either request is handed to TokenHelper together with the activity.
 */
package com.lorderex.bansui.ui.main.contact.presenter;

import android.app.Activity;

import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.contact.model.HomeModel;
import com.lorderex.bansui.ui.main.contact.view.IChildView;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.listener.IHomeRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter {
    /**
     * Read once at construction; if it was null then, LoadData never sends a request and the reset
     * call does nothing, even after a later login.
     */
    private final LoginBean mLoginBean;
    private HomeModel mHomeModel;
    private IChildView mIChildView;
    /**
     * Selects both the endpoint and whether location and a search id are sent; it never changes
     * after construction.
     */
    private int mFrom;
    /**
     * Shared across LoadData calls; for a fixed mFrom each call overwrites the same keys, so only
     * page changes between requests.
     */
    private Map<String, String> params = new HashMap<>();
        private Activity mActivity;

    public HomePresenter(IChildView iChildView, final Activity activity, int from) {
        this.mFrom = from;
        this.mHomeModel = new HomeModel();
        this.mIChildView = iChildView;
        this.mActivity = activity;
        mLoginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");

    }

    /**
     * curPage is sent as page and passed back to the view with the list; searchId is only sent for
     * the three RESULT_ sources.
     */
    public void LoadData(final int curPage, int searchId) {
        // Written before the login check, so the map records the page even when no request is
        // made.
        params.put("page", String.valueOf(curPage));
        if (mLoginBean != null) {
            String url = "";
            String token = mLoginBean.getToken();
            int uid = mLoginBean.getUid();
            if (mFrom == Constants.USER_LIST_NEARBY || mFrom == Constants.RESULT_NEARBY) {
                String latitude = (String) SPUtils.getInstance(mActivity).getValue("latitude", String.class);
                String longitude = (String) SPUtils.getInstance(mActivity).getValue("longitude", String.class);
                // String.valueOf on a null String gives the text "null", so a missing saved
                // coordinate is sent as lat=null rather than left out.
                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));
            }
            params.put("token", token);
            params.put("uid", String.valueOf(uid));
            // Page size is fixed at 10 items.
            params.put("perpage", String.valueOf(10));
            switch (mFrom) {
                case Constants.USER_LIST_NEARBY:
                    url = Urls.USER_LIST_NEARBY;
                    break;
                case Constants.USER_LIST_ONLINE://在线
                    url = Urls.USER_LIST_ONLINE;
                    break;
                case Constants.USER_LIST_NEWEST:
                    //最新登陆
                    url = Urls.USER_LIST_NEWEST;

                    break;
                case Constants.USER_LIST_ME_FOLLOW://关注/收藏
                    url = Urls.USER_LIST_ME_FOLLOW;
                    break;
                case Constants.USER_LIST_FOLLOW_ME://我被关注
                    url = Urls.USER_LIST_FOLLOW_ME;
                    break;
                case Constants.USER_LIST_VISIT://来访

                    url = Urls.USER_LIST_VISIT;
                    break;
                // Search results reuse the plain list endpoints and differ only by the extra id,
                // plus lat and lng for RESULT_NEARBY; for example, RESULT_ONLINE with searchId 7
                // posts to USER_LIST_ONLINE with id=7.
                case Constants.RESULT_NEARBY:

                    url = Urls.USER_LIST_NEARBY;
                    params.put("id", "" + searchId);
                    break;
                case Constants.RESULT_ONLINE:

                    url = Urls.USER_LIST_ONLINE;
                    params.put("id", "" + searchId);
                    break;
                case Constants.RESULT_NEWEST:

                    url = Urls.USER_LIST_NEWEST;
                    params.put("id", "" + searchId);
                    break;
                case Constants.USER_SCREEN_ROSTER:
                    url = Urls.USER_BLOCK_LIST;
                    break;
                case Constants.USER_PRIVATE_PHOTO:
                    url = Urls.USER_PRIVATE_PHOTO;
                    break;
                default:
                    break;
            }
            // curPage is captured so the view can tell which page the delivered list belongs to.
            mHomeModel.LoadData(mActivity, mFrom, curPage, url, params, new IHomeRequestListener<List<HomeBean.DataBean>>() {
                @Override
                public void loadSuccess(List<HomeBean.DataBean> dataBeen) {
                    mIChildView.onLoadDataSuccess(dataBeen, curPage);
                }

                @Override
                public void loadFail(String errorMsg) {

                }

                @Override
                public void onNetError(String msg) {

                }

                @Override
                public void onTokenExpire() {
                    // Token expiry is handled through TokenHelper with the activity rather than
                    // through the view.
                    TokenHelper.tokenEpire(mActivity);
                }

                @Override
                public void onNotLocationError() {
                    mIChildView.onNotLocationError();
                }

                @Override
                public void onServerError() {
                    mIChildView.onServerError();
                }
            });

        }

    }

    /**
     * Posts a reset of the logged-in user's search conditions through the model and tells the view
     * once the server answers with code 1.
     */
    public void resetSearchCondition() {
        mHomeModel.resetSearchCondition(mLoginBean, new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String s) {
                mIChildView.onSearchConditionReset();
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

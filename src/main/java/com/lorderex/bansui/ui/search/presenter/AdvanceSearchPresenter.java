/*
 * Connects an IAdvanceSearchView screen to AdvanceSearchModel. It reads the logged-in user once
 * from preferences, forwards fetch and save calls with that user, and passes results back to the
 * view. Failures and network errors are dropped, so the view hears only about successes and, on
 * save, token expiry.
 */
package com.lorderex.bansui.ui.search.presenter;

import android.app.Activity;

import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.search.model.AdvanceSearchModel;
import com.lorderex.bansui.ui.search.model.SearchInfoBean;
import com.lorderex.bansui.ui.search.view.IAdvanceSearchView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.Map;

public class AdvanceSearchPresenter {
    private AdvanceSearchModel mModel;
    private IAdvanceSearchView mIAdvanceSearchView;
    private Activity mActivity;
    private LoginBean mLoginBean;

    /**
     * The view must be an Activity, since it is cast to one for mActivity and again to open
     * SPUtils. The login user is read only here, so a later change to the login is not seen by
     * this presenter.
     */
    public AdvanceSearchPresenter(IAdvanceSearchView view) {
        mModel = new AdvanceSearchModel();
        this.mIAdvanceSearchView = view;
        mActivity = (Activity) mIAdvanceSearchView;
        mLoginBean = (LoginBean) SPUtils.getInstance((Activity)mIAdvanceSearchView).getObjectPreferences("login");
    }

    public void getSearchCondition(int searchId, boolean isNeedSearchId){
        // If mLoginBean is null the model returns at once and the view gets no callback.
        mModel.getSearchCondition(searchId, isNeedSearchId, mLoginBean, new IDataRequestListener<SearchInfoBean>() {
            @Override
            public void loadSuccess(SearchInfoBean searchInfoBean) {
                mIAdvanceSearchView.onSearchInfoGet(searchInfoBean);
            }

            @Override
            public void loadFail(String errorMsg) {

            }

            @Override
            public void onTokenExpire() {

            }

            @Override
            public void onNetError(String msg) {

            }
        });
    }

    /**
     * Writes token and uid into the caller's own map before posting it, and skips the request
     * entirely when no user is stored. isReset is not sent; it is only handed back to the view on
     * success.
     */
    public void saveSearchCondition(Map<String, String> params, final boolean isReset){
        if (mLoginBean != null) {
            params.put("token", mLoginBean.getToken());
            params.put("uid", String.valueOf(mLoginBean.getUid()));
            mModel.saveSearchCondition(params, new IDataRequestListener<String>() {
                @Override
                public void loadSuccess(String result) {
                    mIAdvanceSearchView.onSearchConditionSave(isReset);

                }

                @Override
                public void loadFail(String errorMsg) {

                }

                @Override
                public void onTokenExpire() {
                    mIAdvanceSearchView.onTokenExpire();
                }

                @Override
                public void onNetError(String msg) {

                }
            });
        }
    }
}

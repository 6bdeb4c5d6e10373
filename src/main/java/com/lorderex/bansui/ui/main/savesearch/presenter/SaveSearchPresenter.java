/*
 * Presenter for the saved-search screen. It reads the stored login once, when it is built, and
 * sends that login's token and uid with each list or delete request made through SaveSearchModel.
 * Replies are forwarded to ISaveSearchView. Both requests return early when no login is stored,
 * and a successful reply that arrives after detachView has cleared the view is dropped. An expired
 * token in either reply goes to TokenHelper with the held Activity.
 */
package com.lorderex.bansui.ui.main.savesearch.presenter;

import android.app.Activity;

import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.savesearch.model.SaveSearchBean;
import com.lorderex.bansui.ui.main.savesearch.model.SaveSearchModel;
import com.lorderex.bansui.ui.main.savesearch.view.ISaveSearchView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and deletes the saved searches of the stored login and reports to the view.
 */
public class SaveSearchPresenter implements BasePresenter {
    private ISaveSearchView mView;
    private SaveSearchModel mModel;
    private Activity mActivity;
    /**
     * Read only in the constructor, so this presenter never sees a login stored later; null turns
     * both public requests into no-ops.
     */
    private LoginBean mLoginBean;

    public SaveSearchPresenter(ISaveSearchView view, Activity activity) {
        this.mView = view;
        this.mActivity = activity;
        this.mModel = new SaveSearchModel();
        mLoginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");
    }

    /**
     * An empty list goes to onEmptyData, any other list to onSuccess. Nothing is requested
     * without a stored login.
     */
    public void loadSaveSearchList() {
        if (mLoginBean == null) {
            return;
        }
        mModel.getSaveSearchList(createParams(), new IDataRequestListener<List<SaveSearchBean.DataBean>>() {
            @Override
            public void loadSuccess(List<SaveSearchBean.DataBean> data) {
                // The view may have been detached while the request was in flight, so the reply is
                // dropped rather than passed to a released view.
                if (mView == null) {
                    return;
                }
                if (data == null || data.size() == 0) {
                    mView.onEmptyData();
                } else {
                    mView.onSuccess(data);
                }
            }

            @Override
            public void loadFail(String code) {
            }

            @Override
            public void onTokenExpire() {
                // Token expiry is handled with the Activity, not the view, so it still runs after
                // detachView.
                TokenHelper.tokenEpire(mActivity);
            }

            @Override
            public void onNetError(String code) {
            }
        });
    }

    public void deleteSearch(int searchId) {
        if (mLoginBean == null) {
            return;
        }
        // Starts from a fresh map holding token and uid, then adds the saved search's id as text;
        // for example, searchId 12 is sent as id "12".
        Map<String, String> params = createParams();
        params.put("id", String.valueOf(searchId));
        mModel.deleteSearch(params, new IDataRequestListener<String>() {
            @Override
            public void loadSuccess(String data) {
                if (mView != null) {
                    mView.onDeleteSearch();
                }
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
     * Builds a new mutable map on each call, so deleteSearch can add its id without touching other
     * requests. Callers must check mLoginBean for null first, because its getters are called on it
     * directly.
     */
    private Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mLoginBean.getToken());
        params.put("uid", String.valueOf(mLoginBean.getUid()));
        return params;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}

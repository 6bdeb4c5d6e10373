/*
 * Manages the block roster. loadData pages through blocked users and unblockUser removes one. Both
 * go through PplModel and read the LoginBean at the time of the call. Pages are requested 10 at a
 * time and handed to IScreenView with the requested page number. A successful unblock calls
 * onUnblockUser. Token expiry calls TokenHelper.tokenEpire on the list path but does nothing on
 * the unblock path, and the other failure callbacks are empty in both.
 */
package com.lorderex.bansui.ui.main.myset.presenter;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.myset.model.PplModel;
import com.lorderex.bansui.ui.main.myset.view.IScreenView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.listener.IHomeRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenRosterPresenter implements BasePresenter {

    private PplModel model;
    private IScreenView childView;

    public ScreenRosterPresenter(IScreenView iScreenView) {
        this.childView = iScreenView;
        this.model = new PplModel();
    }

    public void loadData(final int curpage) {
        // The login is read on every call. If none is saved, no request is sent and the view is
        // not called.
        LoginBean loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        if (loginBean != null) {
            Map<String,String> params = new HashMap<>();
            params.put("token",loginBean.getToken());
            params.put("uid",loginBean.getUid()+"");
            params.put("page",curpage+"");
            // The page size is fixed at 10, matching PPlPresenter.
            params.put("perpage",String.valueOf(10));
            // curpage is also passed as the first argument, but the server sees the page only
            // through the "page" entry.
            model.LoadScreenData(curpage, params, new IHomeRequestListener<List<HomeBean.DataBean>>() {
                @Override
                public void loadSuccess(List<HomeBean.DataBean> dataBeen) {
                    // The list is delivered together with the page that was requested; for
                    // example, loadData(1) reports 1.
                    childView.onLoadDataSuccess(dataBeen, curpage);
                }

                @Override
                public void loadFail(String errorMsg) {

                }

                @Override
                public void onNetError(String msg) {

                }

                @Override
                public void onTokenExpire() {
                    // Only the list path reacts to code 109 here. unblockUser's onTokenExpire is
                    // empty.
                    TokenHelper.tokenEpire(BanSuiApp.getInstance().getBansuiContext());
                }

                @Override
                public void onNotLocationError() {

                }

                @Override
                public void onServerError() {

                }
            });
        }
    }

    public void unblockUser(String id) {
        LoginBean loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        if (loginBean != null) {
            // A new map is built per call, holding only token and uid.
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("token", loginBean.getToken());
            // The uid key carries the id passed in, not the logged-in user's uid that loadData
            // sends.
            requestParams.put("uid", id);
            model.unblockUser(requestParams, new IDataRequestListener<String>() {
                @Override
                public void loadSuccess(String s) {
                    // No payload is passed on; the view is only told that the unblock succeeded.
                    childView.onUnblockUser();
                }

                @Override
                public void loadFail(String errorMsg) {

                }

                @Override
                public void onNetError(String msg) {

                }

                @Override
                public void onTokenExpire() {

                }
            });
        }
    }

    @Override
    public void detachView() {
        // Drops the view reference when the screen detaches.
        childView = null;
    }
}

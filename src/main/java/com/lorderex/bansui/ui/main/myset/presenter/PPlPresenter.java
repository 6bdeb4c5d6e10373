/*
 * Loads pages of the private photo list for an IChildView. Each loadData call reads the saved
 * LoginBean, builds token, uid, page and a fixed page size of 10, and asks PplModel for that page.
 * On success the view receives the list together with the page number that was requested. Token
 * expiry calls TokenHelper.tokenEpire, and every other failure callback is empty. detachView
 * clears the view reference.
 */
package com.lorderex.bansui.ui.main.myset.presenter;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.contact.view.IChildView;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.myset.model.PplModel;
import com.lorderex.bansui.ui.user.listener.IHomeRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPlPresenter implements BasePresenter {

    private IChildView childView;
    private PplModel model;

    public PPlPresenter(IChildView iChildView) {
        this.childView = iChildView;
        this.model = new PplModel();
    }

    public void loadData(final int curpage) {
        // The login is read again on every call. A login saved after construction is therefore
        // seen. If nothing is saved, the method returns without sending a request or calling the
        // view.
        LoginBean loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        if (loginBean!=null){
            Map<String,String> params = new HashMap<>();
            params.put("token",loginBean.getToken());
            params.put("uid",loginBean.getUid()+"");
            params.put("page",curpage+"");
            // The page size is always 10 items.
            params.put("perpage",String.valueOf(10));

            model.LoadData(params, new IHomeRequestListener<List<HomeBean.DataBean>>() {
                @Override
                public void loadSuccess(List<HomeBean.DataBean> dataBeen) {
                    // curpage is final so the anonymous listener can capture it. For example,
                    // loadData(3) delivers its list together with 3.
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
                    // This listener, not the model, handles code 109 by calling tokenEpire.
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

    @Override
    public void detachView() {
        // Releases the view so the presenter no longer holds a reference to it.
        childView = null;
    }
}

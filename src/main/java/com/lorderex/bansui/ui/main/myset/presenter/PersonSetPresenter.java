/*
 * Sends the read-message switch setting. The caller's map is given token and uid from the
 * LoginBean loaded when the presenter was built, then sent through PersonSetModel. Success is
 * reported to IPersonSetView. If no login was saved, nothing is sent.
 */
package com.lorderex.bansui.ui.main.myset.presenter;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.contact.listener.IDataRequestListener;
import com.lorderex.bansui.ui.main.myset.model.PersonSetModel;
import com.lorderex.bansui.ui.main.myset.view.IPersonSetView;
import com.lorderex.bansui.utils.SPUtils;

import java.util.Map;

public class PersonSetPresenter implements BasePresenter {
    private IPersonSetView view;
    private PersonSetModel model;
    /**
     * The login is read once, in the constructor. A login saved later is not seen by this
     * instance.
     */
    private LoginBean loginBean;

    public PersonSetPresenter(IPersonSetView view) {
        this.view = view;
        loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        model = new PersonSetModel();
    }

    public void userReadMsgOpenClose(Map<String,String> requestParams) {
        if (loginBean != null) {
            // This writes into the caller's own map, replacing any token or uid the caller had
            // already put there.
            requestParams.put("token", loginBean.getToken());
            requestParams.put("uid", loginBean.getUid() + "");
            model.userReadMsgOpenClose(requestParams, new IDataRequestListener<CodeBean>() {
                @Override
                public void onDataSuccess(CodeBean data) {
                    // The view is only told that the request succeeded; the CodeBean is not passed
                    // on.
                    view.userReadMsgOpenCloseSuccess();
                }

                @Override
                public void onNoMoreData() {

                }
            });
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}

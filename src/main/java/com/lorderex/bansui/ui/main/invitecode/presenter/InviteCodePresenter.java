/*
 * Fetches the logged-in user's invite-code list and reports it to a view. getInviteCode reads the
 * saved login object through SPUtils and passes its token to InviteCodeModel.invitecode. The
 * listener then forwards either the result list or a failure to IInviteCodeView. The view
 * reference is shared between these callbacks and detachView, so callbacks that arrive after
 * detaching skip the view.
 */
package com.lorderex.bansui.ui.main.invitecode.presenter;

import android.app.Activity;

import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeBean;
import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeModel;
import com.lorderex.bansui.ui.main.invitecode.view.IInviteCodeView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteCodePresenter implements BasePresenter {
    private IInviteCodeView view;
    private InviteCodeModel model;    public InviteCodePresenter(IInviteCodeView view) {
        this.view = view;
        this.model = new InviteCodeModel();
    }    public void getInviteCode(Activity activity, final int curPage) {
        LoginBean loginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");
        // With no saved login, no request is made and the view gets neither callback, so whatever
        // list it shows stays unchanged.
        if (loginBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            model.invitecode(activity, params, new IDataRequestListener<List<InviteCodeBean.DataBean>>() {
                @Override
                public void loadSuccess(List<InviteCodeBean.DataBean> dataBean) {
                    // curPage is not sent in the request; it is captured here and handed back
                    // unchanged with the result. A detached view gets nothing.
                    if (view != null) {
                        view.loadInviteCodeListSuccess(dataBean, curPage);
                    }
                }                @Override
                public void loadFail(String errorMsg) {
                    // The view is told only that loading failed, because errorMsg is not passed
                    // on.
                    if (view != null) {
                        view.loadInviteCodeListFail();
                    }
                }                @Override
                public void onNetError(String msg) {
                }                @Override
                public void onTokenExpire() {
                }
            });
        }
    }    @Override
    public void detachView() {
        // Nulling the view here is what the null checks in the callbacks depend on, so results
        // that arrive after the screen is gone are dropped.
        this.view = null;
    }
}

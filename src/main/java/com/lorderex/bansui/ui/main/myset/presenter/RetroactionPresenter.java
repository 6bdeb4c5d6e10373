/*
 * Runs the feedback flow. selectRetroaction fetches the list of reasons, and commitReason posts
 * the chosen reason id, the content and the title. Both add token and uid from the LoginBean
 * captured in the constructor. Successes reach IRetroactionView as retroactionSuccess with the
 * list, or as commitSuccess. The failure and token callbacks are empty because RetroactionModle
 * handles code 109 and shows server messages itself.
 */
package com.lorderex.bansui.ui.main.myset.presenter;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;
import com.lorderex.bansui.ui.main.myset.model.RetroactionModle;
import com.lorderex.bansui.ui.main.myset.view.IRetroactionView;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetroactionPresenter implements BasePresenter {
    private IRetroactionView view;
    private RetroactionModle modle;
    /**
     * This snapshot from construction is used by both requests. If it is null, neither method
     * sends anything.
     */
    private LoginBean loginBean;
    public RetroactionPresenter(IRetroactionView view) {
        this.view = view;
        loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        modle = new RetroactionModle();
    }

    public void selectRetroaction(){
        if (loginBean!=null){
            // A fresh map is built for each call, so repeated calls do not share parameters.
            Map<String,String> selectRequestParams = new HashMap<>();
            selectRequestParams.put("token",loginBean.getToken());
            selectRequestParams.put("uid",loginBean.getUid()+"");
            modle.selectRetroaction(selectRequestParams, new IDataRequestListener<List<RetroactionSelectReasonBean.DataBean>>() {
                @Override
                public void loadSuccess(List<RetroactionSelectReasonBean.DataBean> dataBeen) {
                    view.retroactionSuccess(dataBeen);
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

    public void commitReason(int type,String content,String title){
        if (loginBean!=null){
            Map<String,String> commitRequestParams = new HashMap<>();
            commitRequestParams.put("token",loginBean.getToken());
            commitRequestParams.put("uid",loginBean.getUid()+"");
            // The type is sent under the key "id" as a decimal string, so 4 becomes "4".
            commitRequestParams.put("id",type+"");
            commitRequestParams.put("content",content);
            commitRequestParams.put("title",title);
            modle.commitRetroaction(commitRequestParams, new IDataRequestListener<CodeBean>() {
                @Override
                public void loadSuccess(CodeBean codeBean) {
                    // commitSuccess receives no data, and the returned CodeBean is discarded.
                    view.commitSuccess();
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
        view = null;
    }
}

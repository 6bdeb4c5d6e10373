/*
 * Posts the given form parameters to the saved-search list and delete endpoints, then maps the
 * parsed JSON status code onto the listener: 1 is success, 109 is token expiry, and any other code
 * goes to CodeState. Neither method calls loadFail or onNetError, so transport failures never
 * reach the listener.
 */
package com.lorderex.bansui.ui.main.savesearch.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Requests the saved searches (info/search_list) and deletes one (info/search_del).
 */
public class SaveSearchModel {

    /**
     * Code 1 passes the list on (data may be null), 109 reports token expiry,
     * any other code shows the server message.
     */
    public void getSaveSearchList(Map<String, String> params, final IDataRequestListener<List<SaveSearchBean.DataBean>> listener) {
        OkGo.post(Urls.ALREADY_SEARCH_LIST)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        SaveSearchBean saveSearchBean = GsonUtil.getInstanceByJson(s, SaveSearchBean.class);
                        // Unparseable JSON ends the request silently: no listener method runs, so
                        // the caller sees neither success nor failure.
                        if (saveSearchBean == null) {
                            return;
                        }
                        if (saveSearchBean.getCode() == 1) {
                            listener.loadSuccess(saveSearchBean.getData());
                        } else if (saveSearchBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            // Only the message text goes to CodeState, unlike deleteSearch, which
                            // passes the whole bean.
                            CodeState.codeState(saveSearchBean.getMessage());
                        }
                    }
                });
    }

    /**
     * params carry the id of the saved search. Code 1 passes the server message on.
     */
    public void deleteSearch(Map<String, String> params, final IDataRequestListener<String> listener) {
        OkGo.post(Urls.DELETE_SEARCH)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        // The null check is repeated in each branch, so a null bean falls through
                        // to the last branch.
                        if (codeBean != null && codeBean.getCode() == 1) {
                            // The listener gets the server's message text, not the id.
                            listener.loadSuccess(codeBean.getMessage());
                        } else if (codeBean != null && codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            CodeState.showCodeState(codeBean);
                        }
                    }
                });
    }
}

/*
 * Wraps three POST endpoints: the private photo list, the block list and unblocking a user. Each
 * posts the map it is given through OkGo and parses the body with GsonUtil. The two list calls
 * share one shape. Code 1 hands HomeBean's data list to loadSuccess, 109 calls the listener's
 * onTokenExpire, other codes and unparsable bodies are dropped without a callback, and request
 * errors pass the exception message to loadFail. Unblock instead sends every reply that is neither
 * 1 nor 109 to CodeState.showCodeState, including a failed parse.
 */
package com.lorderex.bansui.ui.main.myset.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.listener.IHomeRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PplModel {

    //获取个人相册列表
    public void LoadData(Map<String, String> requestParams, final IHomeRequestListener<List<HomeBean.DataBean>> callback) {
        // The map is posted unchanged; PPlPresenter fills it with token, uid, page and perpage.
        String url = Urls.USER_PRIVATE_PHOTO;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // If GsonUtil returns null, no branch runs and the listener is told neither of
                // success nor of failure.
                HomeBean homeNearBeen = GsonUtil.getInstanceByJson(s, HomeBean.class);
                if (homeNearBeen != null) {
                    if (homeNearBeen.getCode() == 1) {
                        callback.loadSuccess(homeNearBeen.getData());
                    } else if (homeNearBeen.getCode() == 109) {
                        callback.onTokenExpire();
                    }
                }
            }

            // Only transport-level failures arrive here. A server reply with a bad code never
            // reaches loadFail.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // e.getMessage() may be null for some exceptions, so listeners should accept a
                // null errorMsg.
                callback.loadFail(e.getMessage());
            }
        });
    }


    //屏蔽花名册列表
    public void LoadScreenData(int page, Map<String, String> requestParams, final IHomeRequestListener<List<HomeBean.DataBean>> callback) {
        // Paging reaches the server only through the "page" and "perpage" entries of
        // requestParams.
        String url = Urls.USER_BLOCK_LIST;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                HomeBean homeNearBeen = GsonUtil.getInstanceByJson(s, HomeBean.class);
                // The same dispatch as LoadData: 1 means success, 109 means token expiry, and any
                // other code is ignored.
                if (homeNearBeen != null) {
                    if (homeNearBeen.getCode() == 1) {
                        callback.loadSuccess(homeNearBeen.getData());
                    } else if (homeNearBeen.getCode() == 109) {
                        callback.onTokenExpire();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.loadFail(e.getMessage());
            }
        });
    }


    //解除屏蔽
    public void unblockUser(Map<String, String> requestParams,
                            final IDataRequestListener<String> dataRequestListener) {
        String url = Urls.USER_UNBLOCK_LIST;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
                // Each branch repeats the null test because a failed parse must fall through to
                // the final else.
                if (code != null && code.getCode() == 1) {
                    // The success path carries no payload, and the empty string only signals that
                    // unblocking finished.
                    dataRequestListener.loadSuccess("");
                } else if (code != null && code.getCode() == 109) {
                    dataRequestListener.onTokenExpire();
                } else {
                    // Reached both for unknown codes and for a null parse. In the second case
                    // showCodeState receives null.
                    CodeState.showCodeState(code);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dataRequestListener.loadFail(e.getMessage());
            }
        });
    }
}

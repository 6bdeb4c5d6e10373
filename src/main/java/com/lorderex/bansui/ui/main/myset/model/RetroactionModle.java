/*
 * Fetches the list of feedback reasons and submits a feedback entry. Both are OkGo POSTs whose
 * JSON reply is parsed with GsonUtil and dispatched on its code. Code 1 gives the listener's
 * loadSuccess either the reason list or the whole CodeBean. Code 109 calls TokenHelper.tokenEpire
 * directly, so the listener's onTokenExpire is never used. Other codes show a non-empty server
 * message as a toast. Only the reason query reports transport failures, through onNetError.
 */
package com.lorderex.bansui.ui.main.myset.model;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RetroactionModle {

    //选择反馈原因
    public void selectRetroaction(Map<String,String> requestParams, final IDataRequestListener<List<RetroactionSelectReasonBean.DataBean>> listIDataRequestListener){
        String url = Urls.USER_SELECT_RETROACTION;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null result skips every branch, so the reason list is silently not delivered.
                RetroactionSelectReasonBean retroactionSelectReasonBean = GsonUtil.getInstanceByJson(s, RetroactionSelectReasonBean.class);
                if (retroactionSelectReasonBean!=null){
                    if (retroactionSelectReasonBean.getCode()== 1){
                        List<RetroactionSelectReasonBean.DataBean> data = retroactionSelectReasonBean.getData();
                        listIDataRequestListener.loadSuccess(data);
                    }else if (retroactionSelectReasonBean.getCode()==109){
                        // Token expiry is handled here, which is why RetroactionPresenter can
                        // leave its onTokenExpire empty.
                        TokenHelper.tokenEpire(BanSuiApp.getInstance().getBansuiContext());
                    }else {
                        String msg = retroactionSelectReasonBean.getMessage();
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.shortShow(msg);
                        }
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures go to onNetError here, where PplModel uses loadFail instead.
                listIDataRequestListener.onNetError(e.getMessage());
            }
        });
    }

    //提交反馈内容
    public void commitRetroaction(Map<String,String> requestParams, final IDataRequestListener<CodeBean> codeBeanIDataRequestListener){
        String url = Urls.USER_COMMIT_RETROACTION;
        PostRequest request = OkGo.post(url).params(requestParams);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                // The message is taken before the null check so that a failed parse yields null
                // instead of an exception.
                String msg = codeBean != null ? codeBean.getMessage() : null;
                // The raw body is logged before any checks, so every reply, including error
                // replies, appears in logcat.
                Log.i("ccc反馈=",s);
                if (codeBean!=null){
                    if (codeBean.getCode()==1){
                        // The listener gets the parsed CodeBean; RetroactionPresenter only uses
                        // the fact that it arrived.
                        codeBeanIDataRequestListener.loadSuccess(codeBean);
                    }else if (codeBean.getCode()==109){
                        TokenHelper.tokenEpire(BanSuiApp.getInstance().getBansuiContext());
                    }else {
                        if (!TextUtils.isEmpty(msg)){
                            ToastUtil.shortShow(msg);
                        }
                    }
                }
            }

        });
    }
}

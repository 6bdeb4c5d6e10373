package com.lorderex.bansui.ui.message.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.message.IMessageSuccess;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a message-box request and parses the JSON reply into MessageBean.
 */
public class MessageModel {

    public void getMessageBoxList(Map<String, String> params,
                                  final IMessageSuccess success) {
        String url = Urls.MSG_BOX_LIST;
        OkGo.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        MessageBean bean = GsonUtil
                                .getInstanceByJson(s, MessageBean.class);
                        // If the reply cannot be parsed, or is code 1 with no data, neither
                        // callback runs.
                        if (null != bean) {
                            List<MessageBean.DataBean> mDataBean = bean.getData();
                            String mMessage = bean.getMmessage();
                            // An empty MessageBean is posted on every parsed reply, whatever its
                            // code.
                            EventBus.getDefault().post(new MessageBean());
                            if (mDataBean != null || bean.getCode() != 1) {
                                // Code 1 delivers the data. Code 109 goes to reqMessageDateFail.
                                // Any other code passes the server message to CodeState.
                                if (bean.getCode() == 1) {
                                    success.reqMessageDateSuccess(mDataBean);
                                } else if (bean.getCode() == 109){
                                    success.reqMessageDateFail();
                                } else {
                                    CodeState.codeState(mMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response,
                                        Exception e) {
                        super.onError(call, response, e);
                        // A network error only shows a toast; no callback runs.
                        ToastUtil.shortShow("\u670d\u52a1\u5668\u9519\u8bef");

                    }
                });

    }
}

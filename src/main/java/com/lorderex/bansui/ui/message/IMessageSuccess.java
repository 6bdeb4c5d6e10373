/*
 * Callback for a message-list request: it receives the message items on success, or a bare failure
 * notice.
 */
package com.lorderex.bansui.ui.message;

import com.lorderex.bansui.ui.message.bean.MessageBean;

import java.util.List;

public interface IMessageSuccess {
    /**
     * 获取消息数据请求成功
     *
     * @param beanData
     */
    void reqMessageDateSuccess(List<MessageBean.DataBean> beanData);

    void reqMessageDateFail();
}

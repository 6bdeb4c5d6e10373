package com.lorderex.bansui.ui.message.view;

import com.lorderex.bansui.base.BaseView;
import com.lorderex.bansui.ui.message.bean.MessageBean;

import java.util.List;

public interface MessageView extends BaseView {

	/**
	 * curPage is the requested page; 1 means the list is replaced.
	 */
	void reqMessageDateSuccess(int curPage, List<MessageBean.DataBean> mDataBean);

}

package com.lorderex.bansui.ui.message.presenter;

import android.app.Activity;

import com.lorderex.bansui.base.BasePresenter;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.message.IMessageSuccess;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.ui.message.model.MessageModel;
import com.lorderex.bansui.ui.message.view.MessageView;
import com.lorderex.bansui.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds request parameters from the stored login and hands results to the view.
 */
public class MessagePresenter implements BasePresenter {

	private MessageView mMessageView;
	private MessageModel model;
	private final LoginBean mLoginBean;
	private Activity activity;
	public MessagePresenter(MessageView messageView, Activity activity) {
		mMessageView = messageView;
		model = new MessageModel();
		this.activity = activity;
		// The login is read once here, so a later login is not seen by this instance.
		mLoginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");
	}

	public void getMessageList(final int curPage, final int state, int is_read, boolean downJustShowIsRead) {
		String token = mLoginBean.getToken();
		int uid = mLoginBean.getUid();
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("uid", uid + "");
		params.put("page", curPage + "");
		params.put("state", state + "");
		// Page size is fixed at 10 items.
		params.put("perpage", "10");
		// Without the unread filter, is_read is left out entirely rather than sent as 0.
		if(downJustShowIsRead){
			params.put("is_read", is_read+"");
		}
		model.getMessageBoxList(params, new IMessageSuccess() {

			@Override
			public void reqMessageDateSuccess(List<MessageBean.DataBean> dataBeen) {
				if (mMessageView == null) {
					return;
				}
				// Stamps each item with the type it was requested for.
				for (int i = 0; i < dataBeen.size(); i++) {
					dataBeen.get(i).setState(state);
				}
				// curPage is passed back so the view can choose between replacing and appending.
				mMessageView.reqMessageDateSuccess(curPage, dataBeen);
			}

			@Override
			public void reqMessageDateFail() {
				TokenHelper.tokenEpire(activity);
			}

		});
	}

	@Override
	public void detachView() {
		mMessageView = null;
	}
}

/*
 * Compound input bar for the chat screen: it inflates its own layout, finds an image button, a
 * send button and a text field, and routes both buttons through one click listener to a single
 * callback. Sending trims the text, rejects empty content with a toast, clears the field and then
 * hands the text to onSubmit; the image button calls onPop. With no callback set, sends are
 * dropped and the typed text stays in the field.
 */
package com.lorderex.bansui.ui.chat.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderex.bansui.R;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;

/**
 * Input for chat
 */
public class ChatInput extends LinearLayout {

	private ImageView mImagePopBtn;

	private TextView mSendMsgBtn;

	private EditText mMessgaeEt;

	/**
	 * Null until setOnClickCallBack is called; both click branches check it before use.
	 */
	public onClickCallBack mOnClickCallBack;

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.message_send_btn:
					String content = mMessgaeEt.getText().toString().trim();
					// Whitespace-only input trims to an empty string and is rejected here.
					if (StringUtils.isEmpty(content)) {
						ToastUtil.shortShow("请输入内容");
						return;
					}
					if (mOnClickCallBack != null) {
						// The field is cleared before the callback runs, so the callback gets the
						// text only through its argument, not by reading the field.
						resetEditTextContent();
						mOnClickCallBack.onSubmit(content);
					}
					break;
				case R.id.image_pop_btn:
					if (mOnClickCallBack != null)
						mOnClickCallBack.onPop();
					break;
			}
		}
	};

	public ChatInput(Context context) {
		this(context, null);
	}

	public ChatInput(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The inflated layout must contain the three ids looked up below, because the results are cast
	 * and used directly.
	 */
	public ChatInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_chat_input, this);

		mImagePopBtn = (ImageView) this.findViewById(R.id.image_pop_btn);
		mSendMsgBtn = (TextView) this.findViewById(R.id.message_send_btn);
		mMessgaeEt = (EditText) this.findViewById(R.id.message_et);

		mImagePopBtn.setOnClickListener(mOnClickListener);
		mSendMsgBtn.setOnClickListener(mOnClickListener);
	}

	/**********************
	 * Public
	 **********************/

	public void resetEditTextContent() {
		mMessgaeEt.setText("");
	}

	public EditText getEditText() {
		return mMessgaeEt;
	}

	public interface onClickCallBack {
		void onPop();

		void onSubmit(String text);
	}

	public void setOnClickCallBack(onClickCallBack onClickCallBack) {
		this.mOnClickCallBack = onClickCallBack;
	}
}

package com.lorderex.bansui.ui.message.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorderex.bansui.R;
import com.lorderex.bansui.utils.DisplayUtil;

import java.util.List;

/**
 * Full-window, dimmed popup listing preset messages. Choosing one returns it through
 * ItemSelectCallBack and closes the popup.
 */
public class MsgPopupWindow extends PopupWindow {

	private View view;
	private ListView mListView;
	private Activity mActivity;

	public MsgPopupWindow(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.default_message_pop, null);
		mActivity = context;

		mListView = (ListView) view.findViewById(R.id.pop_msg_list);
		setOutsideTouchable(true);
		// Touches above the content area close the popup
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Lifting the finger above the top of pop_layout dismisses the popup. Returning
				// true consumes every touch on the root.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		setContentView(view);
		// Matching the parent in both directions lets the dim background cover the window, and
		// lets the touch listener see taps above the list.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focus lets the popup receive the back key.
		setFocusable(true);
		// ARGB value: alpha 0xb0 is 176 of 255, about 69% opaque black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.message_pop_anim);

	}

	public void setDefaultMessageData(final List<String> messageDataList, final ItemSelectCallBack itemSelectCallBack) {
		try {
			// A null or empty list leaves any earlier adapter and listener in place.
			if (messageDataList != null && messageDataList.size() > 0) {
				DefaultMsgAdapter defaultMsgAdapter = new DefaultMsgAdapter(messageDataList);
				mListView.setAdapter(defaultMsgAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// With no callback, a tap does nothing and the popup stays open.
						if (itemSelectCallBack != null) {
							itemSelectCallBack.onItemSelect(messageDataList.get(position));
							MsgPopupWindow.this.dismiss();
						}
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showFromBottom(View parent) {
		// Shown centred with no offset. Because it matches the parent's size, it fills the window.
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public interface ItemSelectCallBack {
		public void onItemSelect(String data);
	}

	public class DefaultMsgAdapter extends BaseAdapter {

		private List<String> mStringList;

		public DefaultMsgAdapter(List<String> mStringList) {
			this.mStringList = mStringList;
		}

		@Override
		public int getCount() {
			return mStringList != null ? mStringList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mStringList != null ? mStringList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			try {
				// A new TextView is built on every call, and convertView is not reused. There is
				// 15dp of padding above and below.
				view = new TextView(parent.getContext());
				view.setGravity(Gravity.CENTER);
				view.setLayoutParams(
						new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setPadding(0, DisplayUtil.dp2px(mActivity,15), 0, DisplayUtil.dp2px(mActivity,15));

				String message = mStringList.get(position);
				view.setText(message);
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}

			return view;
		}
	}

}

/*
 * RecyclerView adapter that keeps chat messages in a list and hands view types, holder creation
 * and binding to MessageHolders. Messages are added at the end in batches, or at index 0 one at a
 * time; each addition is followed by an insertion notice so that only the new rows are drawn.
 * Click handlers are registered by view id in two sparse arrays and passed on every bind. The
 * layout manager and style come through package-private setters, and both scroll methods target
 * position 0.
 */
package com.lorderex.bansui.ui.chat.messages;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderex.bansui.ui.chat.commons.ImageLoader;
import com.lorderex.bansui.ui.chat.commons.ViewHolder;
import com.lorderex.bansui.ui.chat.commons.models.ChatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter extends RecyclerView.Adapter<ViewHolder> {

	/**
	 * Static, so one selection flag is shared by all adapters and read by every holder; this
	 * adapter always binds with isSelected false.
	 */
	static boolean isSelectionModeEnabled;

	private List<ChatModel> items;

	private MessageHolders holders;
	private ImageLoader imageLoader;
	private RecyclerView.LayoutManager layoutManager;

	private MessagesListStyle messagesListStyle;
	/**
	 * Compared with each message's uid to choose between the two row kinds of each message type.
	 */
	private int senderId;

	private SparseArray<OnMessageViewClickListener> viewClickListenersArray = new SparseArray<>();
	private SparseArray<OnMessageViewCallBack> mViewCallBackSparseArray = new SparseArray<>();

	private OnTextLongClickCallBack mOnTextLongClickCallBack;

	public void setOnTextLongClickCallBack(OnTextLongClickCallBack onTextLongClickCallBack) {
		mOnTextLongClickCallBack = onTextLongClickCallBack;
	}

	public MessagesListAdapter(int senderId, ImageLoader imageLoader) {
		this(senderId, new MessageHolders(), imageLoader);
	}

	public MessagesListAdapter(int senderId, MessageHolders holders, ImageLoader imageLoader) {
		this.senderId = senderId;
		this.holders = holders;
		this.imageLoader = imageLoader;
		items = new ArrayList<>();
	}

	/**********************
	 * Override
	 **********************/

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// messagesListStyle stays null until setStyle is called; MessageHolders passes it on
		// without reading it.
		return holders.getHolder(parent, viewType, messagesListStyle);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ChatModel dataBean = items.get(position);
		// Passes a fresh no-op click listener on each bind along with the shared listener arrays,
		// so listeners registered later apply only to rows bound after that.
		holders.bind(
				holder,
				dataBean,
				false,
				imageLoader,
				MessagesListAdapter.this.getMessageClickListener(dataBean),
				viewClickListenersArray,
				mViewCallBackSparseArray,
				mOnTextLongClickCallBack
		);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return holders.getViewType(items.get(position), senderId);
	}

    public void scrollToPosition() {
        if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
        }
    }

	/**
	 * With reverse true, the caller's list is reversed in place before being copied. For example,
	 * with 3 items present and 5 added, the notice covers positions 3 to 7.
	 */
	public void addToEnd(List<ChatModel> messages, boolean reverse) {
		if (reverse)
			Collections.reverse(messages);
		int oldSize = items.size();
		appendMessages(messages);
		notifyItemRangeInserted(oldSize, items.size() - oldSize);
	}

	/**
	 * Inserting at 0 shifts every other position by one; scrolling happens only when a layout
	 * manager is set and scroll is true.
	 */
	public void addToStart(ChatModel message, boolean scroll) {
		items.add(0, message);
		notifyItemRangeInserted(0, 1);
		if (layoutManager != null && scroll)
			layoutManager.scrollToPosition(0);
	}

	public ChatModel getData(int pos) {
		// Returns null for any position at or past the end; a negative pos goes to List.get and
		// throws.
		return (items.size() > 0 && pos < items.size()) ? items.get(pos) : null;
	}

	private void appendMessages(List<ChatModel> messages) {
		ChatModel message;
		for (int i = 0; i < messages.size(); i++) {
			message = messages.get(i);
			{
				items.add(message);
			}
		}
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void clear() {
		// Sends no change notice, so the RecyclerView is not told that the rows are gone.
		items.clear();
	}

	public void registerViewClickListener(int viewId, OnMessageViewClickListener onMessageViewClickListener) {
		// append keeps one listener per id; registering the same id again replaces the earlier
		// listener.
		viewClickListenersArray.append(viewId, onMessageViewClickListener);
	}

	public void registerViewClickCallBack(int viewId, OnMessageViewCallBack onMessageViewCallBack) {
		mViewCallBackSparseArray.append(viewId, onMessageViewCallBack);
	}

	public interface OnMessageViewClickListener {
		void onMessageViewClick(View view, ChatModel chatModel);
	}

	public interface OnMessageViewCallBack {
		void onMessageViewCallBack(View view, View itemView);
	}

	public interface OnTextLongClickCallBack {
		void onTextCopyCallback(TextView view, ChatModel chatModel);
	}

	private View.OnLongClickListener getMessageLongClickListener(final ChatModel dataBean) {

		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return false;
			}
		};

	}

	private View.OnClickListener getMessageClickListener(final ChatModel dataBean) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		};
	}

	void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	void setStyle(MessagesListStyle style) {
		this.messagesListStyle = style;
	}
}

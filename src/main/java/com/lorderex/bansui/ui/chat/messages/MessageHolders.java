/*
 * Maps chat messages to row view types, then creates and binds the matching RecyclerView holders.
 * getViewType picks a type from the message's type and whether its uid equals the given sender id.
 * getHolder turns that type into a HolderConfig pairing a holder class with a layout, inflates the
 * layout and builds the holder by reflection through its one-View constructor. bind gives the
 * holder the selection flag and image loader, wires long-click, item-click and per-view click
 * listeners, and calls the holder's onBind last. The selection-mode flag is shared statically
 * through MessagesListAdapter.
 */
package com.lorderex.bansui.ui.chat.messages;

import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.chat.commons.ImageLoader;
import com.lorderex.bansui.ui.chat.commons.ViewHolder;
import com.lorderex.bansui.ui.chat.commons.models.ChatModel;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.widget.RoundImageView;

import java.lang.reflect.Constructor;

public class MessageHolders {

	/**
	 * View type ids returned by getViewType and handled by getHolder; value 4 is used by neither.
	 */
	private static final short VIEW_TYPE_MY_TEXT = 0x0001;
	private static final short VIEW_TYPE_OTHER_TEXT = 0x0002;

	/**
	 * Each config pairs a holder class with its row layout; the classes named are the private
	 * Default subclasses, whose constructors getHolder reaches by reflection.
	 */
	private HolderConfig incomingTextConfig = new HolderConfig(DefaultIncomingTextMessageViewHolder.class, R.layout.item_incoming_text_message);
	private HolderConfig outcomingTextConfig = new HolderConfig(DefaultOutcomingTextMessageViewHolder.class, R.layout.item_outcoming_text_message);

	/*协议消息*/
	private static final short VIEW_TYPE_UPDATE_VIP = 0x0003;
	private static final short VIEW_TYPE_DEDEAL_WITH_PHOTO = 0x0005;
	private static final short VIEW_TYPE_APPLY_CHECK_PHOTO = 0x0006;

	private HolderConfig dealWithPhotoConfig = new HolderConfig(DefaultDealPhotoMessageViewHolder.class, R.layout.item_apply_photo_message);
	private HolderConfig promptVipConfig = new HolderConfig(DefaultPromtVipMessageViewHolder.class, R.layout.item_prompt_vip_message);
	private HolderConfig applyPrivateConfig = new HolderConfig(DefaultApplyPrivateMessageHolder.class, R.layout.item_apply_private_item);

	/**
	 * Immutable pair, used only to pick the constructor and layout in getHolder.
	 */
	private class HolderConfig {
		Class<? extends BaseMessageViewHolder> holder;
		int layout;

		HolderConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
			this.holder = holder;
			this.layout = layout;
		}
	}


	/**
	 * Returns null for any view type outside the five handled ids. Type 5 builds the
	 * deal-with-photo holder and type 6 the apply-private holder.
	 */
	ViewHolder getHolder(ViewGroup parent, int viewType, MessagesListStyle messagesListStyle) {
		ViewHolder holder = null;
		switch (viewType) {
			case VIEW_TYPE_MY_TEXT:
				holder = getHolder(parent, outcomingTextConfig, messagesListStyle);
				break;
			case VIEW_TYPE_OTHER_TEXT:
				holder = getHolder(parent, incomingTextConfig, messagesListStyle);
				break;
			case VIEW_TYPE_UPDATE_VIP:
				holder = getHolder(parent, promptVipConfig, messagesListStyle);
				break;
			case VIEW_TYPE_DEDEAL_WITH_PHOTO:
				holder = getHolder(parent, dealWithPhotoConfig, messagesListStyle);
				break;
			case VIEW_TYPE_APPLY_CHECK_PHOTO:
				holder = getHolder(parent, applyPrivateConfig, messagesListStyle);
				break;
		}
		return holder;
	}

	public abstract static class BaseMessageViewHolder extends ViewHolder {

		/**
		 * Set by bind just before onBind runs; it may be null, so subclasses check it before
		 * loading avatars.
		 */
		ImageLoader imageLoader;
		boolean isSelected;

		public BaseMessageViewHolder(View itemView) {
			super(itemView);
		}

		public boolean isSelected() {
			return isSelected;
		}

		/**
		 * Reads the adapter's static flag, so every holder of every adapter sees the same value.
		 */
		public boolean isSelectionModeEnabled() {
			return MessagesListAdapter.isSelectionModeEnabled;
		}

		public ImageLoader getImageLoader() {
			return imageLoader;
		}

		/*****************
		 * PROTECTED
		 ****************/

		protected void configureLinksBehavior(final TextView text) {
			// Links in the text react to touches only when selection mode is off, while every
			// touch is still forwarded to the row so the row's own click and long-click keep
			// working.
			text.setLinksClickable(false);
			text.setMovementMethod(new LinkMovementMethod() {
				@Override
				public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
					boolean result = false;
					if (!MessagesListAdapter.isSelectionModeEnabled) {
						result = super.onTouchEvent(widget, buffer, event);
					}

					// Forwarded even when the link handler consumed the event, so row-level touch
					// handling still works over link text.
					BaseMessageViewHolder.this.itemView.onTouchEvent(event);

					return result;
				}
			});
		}
	}

	/**
	 * The incoming and outgoing bases give onBind an empty default, so subclasses that call
	 * super.onBind get no extra work.
	 */
	public abstract static class BaseIncomingMessageViewHolder extends BaseMessageViewHolder {
		public BaseIncomingMessageViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBind(ChatModel message) {

		}
	}

	public abstract static class BaseOutcomingMessageViewHolder extends BaseMessageViewHolder {
		public BaseOutcomingMessageViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBind(ChatModel message) {

		}
	}


	/**
	 * These private subclasses add nothing; they are the concrete classes named by HolderConfig,
	 * and getHolder calls setAccessible to reach their constructors.
	 */
	private static class DefaultIncomingTextMessageViewHolder extends IncomingTextMessageViewHolder {
		public DefaultIncomingTextMessageViewHolder(View itemView) {
			super(itemView);
		}
	}

	private static class DefaultOutcomingTextMessageViewHolder extends OutcomingTextMessageViewHolder {

		public DefaultOutcomingTextMessageViewHolder(View itemView) {
			super(itemView);
		}
	}

	private static class DefaultPromtVipMessageViewHolder extends promptVipMessageHolder {
		public DefaultPromtVipMessageViewHolder(View itemView) {
			super(itemView);
		}
	}

	private static class DefaultDealPhotoMessageViewHolder extends DealWithPhotoMessageViewHolder {
		public DefaultDealPhotoMessageViewHolder(View itemView) {
			super(itemView);
		}
	}

	//申请查看私照
	private static class DefaultApplyPrivateMessageHolder extends ApplyPrivateMessageViewHolder {
		public DefaultApplyPrivateMessageHolder(View itemView) {
			super(itemView);
		}
	}

	public static class OutcomingTextMessageViewHolder extends BaseOutcomingMessageViewHolder {

		protected TextView text;
		private RoundImageView userAvatar;
		private TextView time;

		public OutcomingTextMessageViewHolder(View itemView) {
			super(itemView);
			// Each lookup returns null when the layout lacks the id; onBind checks each view
			// before use.
			text = (TextView) itemView.findViewById(R.id.messageText);
			userAvatar = (RoundImageView) itemView.findViewById(R.id.my_messageUserAvatar);
			time = (TextView) itemView.findViewById(R.id.messageTime);
		}

		@Override
		public void onBind(ChatModel message) {
			if (time != null) {
				// An empty send time, as StringUtils judges it, hides the time view; the text is
				// set either way.
				Boolean empty = StringUtils.isEmpty(message.getSend_time());
				time.setVisibility(empty ? View.GONE : View.VISIBLE);
				time.setText(message.getSend_time());
			}
			if (text != null) {
				text.setText(message.getMsg());
			}
			if (userAvatar != null) {
				// The avatar loads only with a loader and a non-empty URL; otherwise the image
				// view is left unchanged.
				boolean isAvatarDefined = imageLoader != null
						&& message.getAvatar() != null
						&& !message.getAvatar().isEmpty();
				if (isAvatarDefined) {
					imageLoader.loadImage(userAvatar, message.getAvatar());
				}
			}

		}
	}

	public static class IncomingTextMessageViewHolder extends BaseIncomingMessageViewHolder {

		protected TextView text;
		private RoundImageView userAvatar;
		private TextView time;

		public IncomingTextMessageViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.messageText);
			userAvatar = (RoundImageView) itemView.findViewById(R.id.messageUserAvatar);
			time = (TextView) itemView.findViewById(R.id.messageTime);
		}

		@Override
		public void onBind(ChatModel message) {
			// Sets the same views as the outgoing holder, but passes the avatar URL to the loader
			// without checking it for emptiness.
			if (text != null) {
				Boolean empty = StringUtils.isEmpty(message.getSend_time());
				time.setVisibility(empty ? View.GONE : View.VISIBLE);
				text.setText(message.getMsg());
			}
			if (time != null) {
				time.setText(message.getSend_time());
			}
			if (userAvatar != null && imageLoader != null) {
				imageLoader.loadImage(userAvatar, message.getAvatar());
			}
		}
	}


	/****************
	 * 协议消息******/
	//更新VIP对话框
	public static class promptVipMessageHolder extends BaseIncomingMessageViewHolder {

		private TextView promptVip;
		private RoundImageView userAvatar;

		public promptVipMessageHolder(View itemView) {
			super(itemView);
			promptVip = (TextView) itemView.findViewById(R.id.update_vip_btn);
			userAvatar = (RoundImageView) itemView.findViewById(R.id.messageUserAvatar);
		}

		@Override
		public void onBind(ChatModel message) {
			super.onBind(message);
			if (userAvatar != null && imageLoader != null) {
				imageLoader.loadImage(userAvatar, message.getAvatar());
			}
		}
	}

	//同意或者拒绝申请查看图片
	public static class DealWithPhotoMessageViewHolder extends BaseIncomingMessageViewHolder {
		/**
		 * onBind leaves these buttons alone; handlers reach them only when their ids are
		 * registered on the adapter, because bind attaches listeners to any registered id it finds
		 * in the row.
		 */
		private TextView agree;//同意按钮
		private TextView refuse;//拒绝按钮
		private TextView applyUserName;
		private RoundImageView userAvatar;


		public DealWithPhotoMessageViewHolder(View itemView) {
			super(itemView);
			agree = (TextView) itemView.findViewById(R.id.agree);//同意按钮
			refuse = (TextView) itemView.findViewById(R.id.refuse);//拒绝按钮
			applyUserName = (TextView) itemView.findViewById(R.id.applyUserName);
			userAvatar = (RoundImageView) itemView.findViewById(R.id.messageUserAvatar);

		}

		@Override
		public void onBind(ChatModel message) {
			if (applyUserName != null) {
				// The user name is prefixed to a fixed phrase; a null name becomes the text "null"
				// through string concatenation.
				applyUserName.setText(message.getUserName() + "申请查看你的私密照片");
			}
			if (userAvatar != null && imageLoader != null) {
				imageLoader.loadImage(userAvatar, message.getAvatar());
			}
		}
	}

	//收到别人查看自己私照的通知
	public static class ApplyPrivateMessageViewHolder extends BaseOutcomingMessageViewHolder {

		protected TextView text;
		private RoundImageView userAvatar;
		private TextView time;

		public ApplyPrivateMessageViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.messageText);
			userAvatar = (RoundImageView) itemView.findViewById(R.id.my_messageUserAvatar);
			time = (TextView) itemView.findViewById(R.id.messageTime);
		}

		@Override
		public void onBind(ChatModel message) {
			// super.onBind is the empty outgoing default.
			super.onBind(message);
			if (time != null) {
				Boolean empty = StringUtils.isEmpty(message.getSend_time());
				time.setVisibility(empty ? View.GONE : View.VISIBLE);
				time.setText(message.getSend_time());
			}
			if (text != null) {
				text.setText(message.getMsg());
			}
			if (userAvatar != null && imageLoader != null) {
				imageLoader.loadImage(userAvatar, message.getAvatar());
			}

		}
	}


	/****************
	 * End 协议消息******/


	int getViewType(ChatModel item, int senderId) {
		// Type 0 maps to text rows, type 1 to photo-access rows, and any other type to the VIP
		// prompt. For type 0, a uid equal to senderId gives VIEW_TYPE_OTHER_TEXT (incoming layout)
		// and any other uid gives the outgoing layout. For type 1, an equal uid gives the
		// deal-with-photo row and any other uid the apply-private row. For example, with senderId
		// 7, a type-0 message from uid 7 yields 0x0002.
		if (item.getType() == 0) {
			if (item.getUid() == senderId) {
				return VIEW_TYPE_OTHER_TEXT;
			} else {
				return VIEW_TYPE_MY_TEXT;
			}
		} else if (item.getType() == 1) {
			if (item.getUid() == senderId) {
				return VIEW_TYPE_DEDEAL_WITH_PHOTO;
			} else {
				return VIEW_TYPE_APPLY_CHECK_PHOTO;
			}
		} else {
			return VIEW_TYPE_UPDATE_VIP;
		}
	}

	@SuppressWarnings("unchecked")
	void bind(final ViewHolder holder, final ChatModel chatModel, boolean isSelected, final ImageLoader imageLoader,
	          final View.OnClickListener onMessageClickListener,
	          final SparseArray<MessagesListAdapter.OnMessageViewClickListener> clickListenersArray,
	          final SparseArray<MessagesListAdapter.OnMessageViewCallBack> viewCallBackSparseArray,
	          final MessagesListAdapter.OnTextLongClickCallBack onTextLongClickCallBack) {
		((BaseMessageViewHolder) holder).isSelected = isSelected;
		((BaseMessageViewHolder) holder).imageLoader = imageLoader;

		// A new long-click listener is attached on every bind, replacing the one from the row's
		// previous message, so the callback always gets the current model. The callback runs only
		// when the row has a messageText view. Any exception, such as one from a null callback, is
		// printed and ignored. Returning false leaves the event unconsumed.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				try {
					View itemView = holder.itemView;
					TextView textView = (TextView) itemView.findViewById(R.id.messageText);
					if (textView != null) {
						onTextLongClickCallBack.onTextCopyCallback(textView, chatModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Row click listener; the adapter passes one that does nothing.
		holder.itemView.setOnClickListener(onMessageClickListener);
		//其他的控件点击
		for (int i = 0; i < viewCallBackSparseArray.size(); i++) {
			// View callbacks receive the clicked view and the whole row, not the model; ids
			// missing from this row's layout are skipped.
			final int key = viewCallBackSparseArray.keyAt(i);
			View view = holder.itemView.findViewById(key);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewCallBackSparseArray.get(key).onMessageViewCallBack(view, holder.itemView);
					}
				});
			}
		}

		// Model click listeners are attached after the view callbacks, so when both arrays hold
		// the same id, this listener replaces the callback on that view.
		for (int i = 0; i < clickListenersArray.size(); i++) {
			final int key = clickListenersArray.keyAt(i);
			View view = holder.itemView.findViewById(key);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickListenersArray.get(key).onMessageViewClick(view, chatModel);
					}
				});
			}
		}
		// onBind runs last, after isSelected and imageLoader are set, because holders read the
		// loader there.
		holder.onBind(chatModel);
	}

	@SuppressWarnings("unchecked")
	private ViewHolder getHolder(ViewGroup parent, HolderConfig holderConfig, MessagesListStyle messagesListStyle) {
		return getHolder(parent, holderConfig.layout, holderConfig.holder, messagesListStyle);
	}

	/**
	 * The layout is inflated with attachToRoot false so that the RecyclerView attaches the row
	 * itself; the style argument is not read.
	 */
	private <HOLDER extends ViewHolder> ViewHolder getHolder(ViewGroup parent, @LayoutRes int layout,
	                                                         final Class<HOLDER> holderClass, final MessagesListStyle messagesListStyle) {

		View view = null;
		try {
			// An inflation failure is printed and view stays null; the constructor below then
			// receives null.
			view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Requires a declared constructor taking exactly one View; any reflection or
			// constructor failure is rethrown as an unchecked exception.
			Constructor<HOLDER> constructor = holderClass.getDeclaredConstructor(View.class);
			constructor.setAccessible(true);
			return constructor.newInstance(view);

		} catch (Exception e) {
			throw new RuntimeException("Somehow we couldn't create the ViewHolder for message. Please, report this issue on GitHub with full stacktrace in description.", e);
		}
	}
}

/*
 * Runs a one-to-one chat screen with another user. It reads the partner's name, uid and avatar
 * from the launching Intent, and the signed-in user's token and profile from SPUtils. It then
 * posts to the message-history endpoint and fills a MessagesList through MessagesListAdapter.
 * Newer messages are added at the start of the adapter by LoadNextData, which runs after each
 * successful send and 2.5 seconds after a "notify_chat_update_data" event; older pages are added
 * at the end by LoadPreData when the list reaches its top. The ids mIdPre and mIdNext are the
 * shared cursors these requests read and advance. A drop-down options menu is built only after the
 * first history reply succeeds; its actions go through the shared mConfirmDialog.
 */
package com.lorderex.bansui.ui.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.chat.commons.ImageLoader;
import com.lorderex.bansui.ui.chat.commons.models.ChatModel;
import com.lorderex.bansui.ui.chat.commons.models.MessageModel;
import com.lorderex.bansui.ui.chat.messages.ChatInput;
import com.lorderex.bansui.ui.chat.messages.MessagesList;
import com.lorderex.bansui.ui.chat.messages.MessagesListAdapter;
import com.lorderex.bansui.ui.chat.utils.KeyBoardUtils;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.money.MoneyVipActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.message.activity.ReportActivity;
import com.lorderex.bansui.ui.message.bean.PopupItemBean;
import com.lorderex.bansui.ui.message.view.MsgPopupWindow;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.ToastUtils;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ChatInput.onClickCallBack so the input bar reports submitted text through onSubmit
 * and its phrase button through onPop.
 */
public class DefaultMessagesActivity extends Activity
		implements ChatInput.onClickCallBack {

	@BindView(R.id.messagesList)
	MessagesList mMessagesList;
	@BindView(R.id.chat_input)
	ChatInput mChatInput;
	@BindView(R.id.body_layout)
	RelativeLayout mBodyLayout;
	@BindView(R.id.loading_progress)
	ProgressBar mLoadingProgress;
	/**
	 * Same object as this; used as the Context for the views and intents built for the options
	 * popup.
	 */
	private Activity mContext = DefaultMessagesActivity.this;
	protected MessagesListAdapter messagesAdapter;
	protected ImageLoader imageLoader;
	/**
	 * Keyboard height in pixels from the last layout pass. Each pass compares against it, so the
	 * list is scrolled only when the height changes.
	 */
	private int currentKeyboardH;

	private String mMyAvatar;
	private String mMyUserName;
	private String mUserName;
	/**
	 * Uid of the chat partner. It is sent as "uid" in the history, send, block and private-photo
	 * requests, and compared with each message's uid to choose the avatar and name shown.
	 */
	private int mUserUid;
	private String mUserAvatar;
	private String mToken;
	private EditText mChatInpuEditTextView;
	/**
	 * Signed-in user's uid. Only saveDialogue reads it, sending it as "uid" with the partner as
	 * "uid_to".
	 */
	private int mMyUid;
	/**
	 * Cursor for older messages: the msg_id of the first item of the page most recently placed at
	 * the top, sent as "id_pre" when the list reaches its top.
	 */
	private int mIdPre;
	/**
	 * Cursor for newer messages: the msg_id of the last item of the latest page added at the
	 * start, sent as "id_next". It keeps its default of 0 until a non-empty page arrives.
	 */
	private int mIdNext;
	/**
	 * True while an older page is being fetched, so the scroll callbacks at the top start no second
	 * request for it.
	 */
	private boolean mLoadingPre;

	private LoginBean mLoginBean;
	/**
	 * Whether the partner may see private photos. It starts from show_private in the first history
	 * page and is set by dealWithCheckPrivatePhoto. It labels the permission option and picks
	 * status 2 or 1 when that option is tapped.
	 */
	private boolean mShow_private;
	private Menu menu;
	private View mActionBarCustomView;
	/**
	 * Popup of preset phrases; picking one sends it as a type-0 message. Its list comes from the
	 * cached "default_chat_list" preference or, when none is stored, from the server.
	 */
	private MsgPopupWindow mMsgPopupWindow;
	// 第一次进入时列表是否无数据
	private boolean mFirstInNoDataFlag = true;
	private boolean isShield;//是否已经拉黑对方

	private TextView deleteTv;
	private AlertDialog mConfirmDialog;

	//上方弹窗
	@BindView(R.id.anchor_view)
	View mAnchorView;
	private PopupWindow mPopupWindow;
	private List<Integer> mOptions = new ArrayList<>();
	private TextView mSaveDialogTv;
	private TextView mPhotoAuthorityTv;
	/**
	 * The save_dialogue flag from the first history page. While true the option reads "移到收信箱"; a
	 * confirmed saveDialogue flips it.
	 */
	private boolean mSaveDialogue;
	private TextView mShieldTv;
	@BindView(R.id.rb_screen)   //右下角拉黑标记
			RoundButton rbScreen;
	private ImageView ivselect;

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the soft keyboard for the chat input whenever the screen leaves view.
		KeyBoardUtils.hideSoftInput(this, mChatInpuEditTextView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_messages);
		// Binding must come before initPassValue, which reaches the bound input, list and layout
		// through initView.
		ButterKnife.bind(this);
		// Registered here and unregistered in onDestroy; onMessageEvent receives posts on the main
		// thread.
		EventBus.getDefault().register(this);
		// The theme must supply an action bar here. The custom title layout provides the name,
		// back and options views that initPassValue looks up.
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f9f9f9")));
		actionBar.setCustomView(R.layout.actionbar_title);
		mActionBarCustomView = actionBar.getCustomView();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Must run after the custom view is set, because it looks up the title, back and options
		// views inside it.
		initPassValue();

		// One dialog instance serves every option. Each option resets the dialog's text and both
		// button listeners before showing it.
		mConfirmDialog = new AlertDialog.Builder(mContext).setContentView(R.layout.dialog_confirm_layout)
				.formCenter(false).customWidth(300).create();
		// Starts the first history request. Only its code-1 reply makes the chat input visible and
		// builds the options popup.
		getFirstData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the register call in onCreate, so the bus stops delivering events to this
		// destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Any other event string is ignored. equals is called on event.message, so that field must
		// be non-null.
		if (event.message.equals("notify_chat_update_data")) {  //通知更新聊天记录
			// After the 2500 ms delay, LoadNextData uses whatever mIdNext holds when the timer
			// fires, not its value when the event arrived.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadNextData(mIdNext);
				}
			},2500);
		}
	}

	/**
	 * A stored "login" object is required, since its getters are called directly. Missing extras
	 * leave the partner name and avatar null and the uid 0.
	 */
	private void initPassValue() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mUserName = extras.getString("user_name");
			mUserUid = extras.getInt("user_uid");
			mUserAvatar = extras.getString("avter");
			boolean isFromMessgaBox = extras.getBoolean("is_from_message_box", false);
			// Opening the chat from the message box tells other screens to refresh their unread
			// count.
			if (isFromMessgaBox) {
				EventBus.getDefault().post(new MessageEvent("notify_refresh_unread_msg_count"));
			}
		}
		mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
		mMyAvatar = mLoginBean.getAvatar();
		mMyUserName = mLoginBean.getNickname();
		mToken = mLoginBean.getToken();
		mMyUid = mLoginBean.getUid();
		TextView userNameTv = (TextView) mActionBarCustomView.findViewById(R.id.user_name);

		mActionBarCustomView.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back posts the same "private_authority_agree" event that a private-photo change
				// sends, then closes the screen.
				EventBus.getDefault().post(new MessageEvent("private_authority_agree"));
				finish();
			}
		});
		ivselect = (ImageView) mActionBarCustomView.findViewById(R.id.iv_select);
		ivselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOptionPop();
			}
		});

		userNameTv.setText(mUserName);

		initView();
	}

	/**
	 * Order matters: imageLoader must exist before initAdapter hands it to the adapter, and the
	 * adapter must exist before the layout listener can scroll through it.
	 */
	private void initView() {
		mChatInput.setOnClickCallBack(this);
		mChatInpuEditTextView = mChatInput.getEditText();
		imageLoader = new ImageLoader() {
			@Override
			public void loadImage(ImageView imageView, String url) {
				// Glide is bound to this activity, so loads follow its lifecycle;
				// DiskCacheStrategy.ALL caches both the source and the transformed image.
				Glide.with(DefaultMessagesActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			}
		};
		initAdapter();
		setViewTreeObserver();

		//监听列表到达顶部
		mMessagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(-1) is false only at the top. A scroll callback there starts a
				// request for 10 older messages before mIdPre, unless one is still pending.
				if (!recyclerView.canScrollVertically(-1) && !mLoadingPre) {
					//无法向上滚动时候，显示加载效果
					mLoadingProgress.setVisibility(View.VISIBLE);
					//加载上一页数据
					LoadPreData(mIdPre, 10);
				} else if (!recyclerView.canScrollVertically(1)) {
				}
			}
		});

		// A cached phrase list is used as is. Only when none is stored is the server asked, and
		// getDefaultChatContents caches that reply under the same key.
		PopupItemBean itemBean = (PopupItemBean) SPUtils.getInstance(DefaultMessagesActivity.this).getObjectPreferences("default_chat_list");
		mMsgPopupWindow = new MsgPopupWindow(DefaultMessagesActivity.this);
		if (itemBean != null) {
			List<String> itemBeanDataList = itemBean.getData();
			mMsgPopupWindow.setDefaultMessageData(itemBeanDataList, new MsgPopupWindow.ItemSelectCallBack() {
				@Override
				public void onItemSelect(String message) {
					sendMessageRequest(message, 0);
				}
			});
		} else {
			getDefaultChatContents();
		}

		// The bottom-right badge is visible only while the partner is blocked. Tapping it unblocks
		// directly, without the confirm dialog.
		rbScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelsheildOtherUser();
			}
		});
	}

	/**
	 * Posts token and uid. On code 1 it caches the PopupItemBean under "default_chat_list" and
	 * passes its phrases to mMsgPopupWindow. Without a login bean nothing is sent. Parse
	 * exceptions are caught and printed.
	 */
	public void getDefaultChatContents() {
		if (mLoginBean != null) {
			PostRequest defaultChatPostRequest = OkGo.post(Urls.MSG_CONTENTS)
					.params("token", mLoginBean.getToken())
					.params("uid", String.valueOf(mLoginBean.getUid()));
			defaultChatPostRequest.execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					try {
						PopupItemBean item = GsonUtil.getInstanceByJson(s, PopupItemBean.class);
						if (item != null && item.getCode() == 1) {
							SPUtils.getInstance(DefaultMessagesActivity.this).setObjectPreferences("default_chat_list", item);
							List<String> itemBeanDataList = item.getData();
							mMsgPopupWindow.setDefaultMessageData(itemBeanDataList, new MsgPopupWindow.ItemSelectCallBack() {
								@Override
								public void onItemSelect(String message) {
									sendMessageRequest(message, 0);
								}
							});
						} else {
							ToastUtil.shortShow(item.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Unblocks the partner. On code 1 it flips isShield, relabels the block option and hides the
	 * badge. Code 109 opens login and closes this screen. Other codes show the server message when
	 * it is not empty.
	 */
	private void cancelsheildOtherUser() {
		Map<String, String> params = new HashMap<>();
		params.put("token", mToken);
		params.put("uid", String.valueOf(mUserUid));
		PostRequest cancelsheildUserPost = OkGo.post(Urls.USER_UNBLOCK_LIST).params(params);
		cancelsheildUserPost.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
				if (code != null) {
					if (code.getCode() == 1) {
						ToastUtil.shortShow("取消屏蔽成功");
						isShield = isShield ? false : true;
						mShieldTv.setText("屏蔽");
						rbScreen.setVisibility(View.GONE);
					} else if (code.getCode() == 109) {
						ToastUtils.showNormalToast(code.getMessage());
						startActivity(new Intent(DefaultMessagesActivity.this, LoginActivity.class));
						finish();
					} else {
						if (!TextUtils.isEmpty(code.getMessage())) {
							ToastUtils.showNormalToast(code.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the newest history page, with no cursor. On code 1 it records the show_private,
	 * saveDialogue and isShield flags, builds the options popup, and adds each message at the
	 * start of the adapter without scrolling. Code 109 opens login; code 121 hides the options
	 * button and the spinner. Exceptions in parsing or binding are caught and printed.
	 */
	private void getFirstData() {
		Map<String, String> params = new HashMap<>();
		params.put("token", mToken);
		params.put("uid", String.valueOf(mUserUid));
		PostRequest historyPost = OkGo.post(Urls.MSG_HISTORY).params(params);
		historyPost.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					MessageModel messageModel = GsonUtil.getInstanceByJson(s, MessageModel.class);
					if (messageModel != null && messageModel.getCode() == 1) {
						mChatInput.setVisibility(View.VISIBLE);
						mShow_private = messageModel.getShow_private() == 1 ? true : false;
						mSaveDialogue = messageModel.getSaveDialogue() == 1 ? true : false;
						boolean showPrivate = messageModel.getShow_private() == 1 ? true : false;
						isShield = messageModel.getIsShield() == 1 ? true : false;//我是否屏蔽了对方，1说明屏蔽了

						// The badge mirrors isShield. initPop must follow these assignments,
						// because createPopLayout reads mSaveDialogue, isShield and mShow_private
						// to pick its labels.
						rbScreen.setVisibility(isShield ? View.VISIBLE : View.GONE);
						//初始化选项弹窗
						initPop();

						List<MessageModel.DataBean> data = messageModel.getData();
						// This flag tells LoadNextData whether it still has to seed mIdPre.
						if (data != null && data.size() != 0) {
							mFirstInNoDataFlag = false;
						} else {
							mFirstInNoDataFlag = true;
						}
						for (int i = 0; data != null && i < data.size(); i++) {
							MessageModel.DataBean dataBean = data.get(i);
							int uid = dataBean.getUid();
							String msg = dataBean.getMsg();
							int msg_id = dataBean.getMsg_id();
							String send_time = dataBean.getSend_time();
							int op_stauts = dataBean.getOp_stauts();
							int type = dataBean.getType();
							ChatModel chatModel;
							// Messages from the partner get the partner's avatar and name. All
							// others get the signed-in user's name, and the signed-in user's
							// avatar unless type is 2, where the partner's avatar is used.
							if (uid == mUserUid) {
								chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
										mUserAvatar, mUserName, showPrivate);
								messagesAdapter.addToStart(chatModel, false);
							} else {
								chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
										type == 2 ? mUserAvatar : mMyAvatar, mMyUserName, showPrivate);
								messagesAdapter.addToStart(chatModel, false);
							}
							// Example: a page listing ids 41, 42, 43 in that order sets mIdPre to
							// 41 and mIdNext to 43; a one-item page sets both to the same id.
							if (i == 0) {
								// 自动获取上一条ID
								mIdPre = chatModel.getMsg_id();
							}
							if (i == data.size() - 1) {
								// 自动获取下一条ID
								mIdNext = chatModel.getMsg_id();
							}
						}
						mLoadingProgress.setVisibility(View.GONE);
					} else if (messageModel.getCode() == 109) {
						ToastUtils.showNormalToast(messageModel.getMessage());
						startActivity(new Intent(DefaultMessagesActivity.this, LoginActivity.class));
						finish();
					} else if (messageModel.getCode() == 121) {
						ivselect.setVisibility(View.GONE);
						mLoadingProgress.setVisibility(View.GONE);
						ToastUtil.shortShow(messageModel.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//加载下一页数据
	private void LoadNextData(final int id_next) {
		// Fetches up to 10 messages after id_next and adds each at the start of the adapter, with
		// scrolling. mIdNext moves to the last item's id. Code 109 opens login; other non-1 codes
		// show the server message; an unparsable reply is dropped.
		try {
			// The class-level lock covers only building and enqueuing the request. The callback
			// runs later, outside it, so overlapping fetches are not serialized.
			synchronized (DefaultMessagesActivity.class) {
				Map<String, String> params = new HashMap<>();
				params.put("token", mToken);
				params.put("uid", String.valueOf(mUserUid));
				params.put("id_next", String.valueOf(id_next));
				params.put("num", String.valueOf(10));
				PostRequest postRequestNext = OkGo.post(Urls.MSG_HISTORY).params(params);
				postRequestNext.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						MessageModel messageModel = GsonUtil.getInstanceByJson(s, MessageModel.class);
						if (messageModel == null) {
							return;
						}
						if (messageModel != null && messageModel.getCode() == 1) {
							List<MessageModel.DataBean> data = messageModel.getData();
							boolean showPrivate = messageModel.getShow_private() == 1 ? true : false;
							for (int i = 0; data != null && i < data.size(); i++) {
								MessageModel.DataBean dataBean = data.get(i);
								int uid = dataBean.getUid();
								String msg = dataBean.getMsg();
								int msg_id = dataBean.getMsg_id();
								String send_time = dataBean.getSend_time();
								int op_stauts = dataBean.getOp_stauts();
								int type = dataBean.getType();

								//第一次进来无数据时，记录上一条ID
								if (mFirstInNoDataFlag) {
									// Example: after an empty first page, a reply with ids 7 and 8
									// sets mIdPre to 7. The flag is cleared on that first item, so
									// later items and replies leave mIdPre alone.
									if (i == 0) {
										mIdPre = msg_id;
									}
									mFirstInNoDataFlag = false;
								}

								// An empty reply leaves both cursors unchanged, so the next call
								// asks from the same id.
								if (i == data.size() - 1) {
									mIdNext = msg_id;
								}
								if (uid == mUserUid) {
									ChatModel chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
											mUserAvatar, mUserName, showPrivate);
									messagesAdapter.addToStart(chatModel, true);
								} else {
									ChatModel chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
											type == 2 ? mUserAvatar : mMyAvatar, mMyUserName, showPrivate);
									messagesAdapter.addToStart(chatModel, true);
								}
							}
						} else if (messageModel.getCode() == 109) {
							ToastUtils.showNormalToast(messageModel.getMessage());
							startActivity(new Intent(DefaultMessagesActivity.this, LoginActivity.class));
							finish();
						} else {
							ToastUtils.showNormalToast(messageModel.getMessage());
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//加载上一页数据
	private void LoadPreData(int id_pre, int num) {
		// Fetches up to num messages before id_pre and collects them in reply order. The batch is
		// appended to the end of the adapter in one call. mIdPre moves to the first item's id, so
		// the next top-of-list scroll continues from there.
		try {
			Map<String, String> params = new HashMap<>();
			params.put("token", mToken);
			params.put("uid", String.valueOf(mUserUid));
			params.put("id_pre", String.valueOf(id_pre));
			params.put("num", String.valueOf(num));
			PostRequest postRequestPre = OkGo.post(Urls.MSG_HISTORY).params(params);
			// Set just before enqueuing and cleared in onAfter, the callback's last step for the
			// request. The scroll listener checks it so that repeated scroll callbacks at the top
			// send no duplicate request.
			mLoadingPre = true;
			postRequestPre.execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					MessageModel messageModel = GsonUtil.getInstanceByJson(s, MessageModel.class);
					if (messageModel == null) {
						// An unreadable page ends the loading with nothing added.
						mLoadingProgress.setVisibility(View.GONE);
						return;
					}
					boolean showPrivate = messageModel.getShow_private() == 1 ? true : false;
					if (messageModel != null && messageModel.getCode() == 1) {
						List<MessageModel.DataBean> data = messageModel.getData();
						List<ChatModel> chatModelList = new ArrayList<>();
						for (int i = 0; data != null && i < data.size(); i++) {
							MessageModel.DataBean dataBean = data.get(i);
							int uid = dataBean.getUid();
							String msg = dataBean.getMsg();
							int msg_id = dataBean.getMsg_id();
							String send_time = dataBean.getSend_time();
							int op_stauts = dataBean.getOp_stauts();
							int type = dataBean.getType();
							ChatModel chatModel;
							if (uid == mUserUid) {
								chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
										mUserAvatar, mUserName, showPrivate);
								chatModelList.add(chatModel);
							} else {
								chatModel = new ChatModel(msg, msg_id, op_stauts, send_time, type, uid,
										type == 2 ? mUserAvatar : mMyAvatar, mMyUserName, showPrivate);
								chatModelList.add(chatModel);
							}
							if (i == 0) {
								mIdPre = chatModel.getMsg_id();
							}
						}
						// With an empty page nothing is added and mIdPre stays the same, so the
						// next scroll at the top repeats the same request.
						messagesAdapter.addToEnd(chatModelList, true);
						mLoadingProgress.setVisibility(View.GONE);
					} else if (messageModel.getCode() == 109) {
						ToastUtils.showNormalToast(messageModel.getMessage());
						startActivity(new Intent(DefaultMessagesActivity.this, LoginActivity.class));
						finish();
					} else {
						ToastUtils.showNormalToast(messageModel.getMessage());
					}
				}

				@Override
				public void onAfter(String s, Exception e) {
					mLoadingPre = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter receives the partner uid and the image loader. Click hooks are keyed by view id
	 * inside each message item.
	 */
	private void initAdapter() {
		messagesAdapter = new MessagesListAdapter(mUserUid, imageLoader);
		messagesAdapter.registerViewClickListener(R.id.messageUserAvatar, new MessagesListAdapter.OnMessageViewClickListener() {
			@Override
			public void onMessageViewClick(View view, ChatModel message) {
				// Tapping any avatar opens the partner's profile, whichever message it belongs to.
				// The uid is passed as a String here.
				Intent intent = new Intent(DefaultMessagesActivity.this, OtherHomeActivity.class);
				intent.putExtra("user_name", mUserName);
				intent.putExtra("user_uid", String.valueOf(mUserUid));
				intent.putExtra("avter", mUserAvatar);
				startActivity(intent);
			}
		});
		//拒绝
		messagesAdapter.registerViewClickCallBack(R.id.refuse, new MessagesListAdapter.OnMessageViewCallBack() {
			@Override
			public void onMessageViewCallBack(View viewClick, View itemView) {
				// A selected button is ignored. Only an unselected one sends a request: status 2
				// for refuse, 1 for agree.
				boolean selected = viewClick.isSelected();
				if (!selected) {
					dealWithCheckPrivatePhoto(2, itemView);
				}
			}
		});
		//同意
		messagesAdapter.registerViewClickCallBack(R.id.agree, new MessagesListAdapter.OnMessageViewCallBack() {
			@Override
			public void onMessageViewCallBack(View viewClick, View itemView) {
				boolean selected = viewClick.isSelected();
				if (!selected) {
					dealWithCheckPrivatePhoto(1, itemView);
				}
			}
		});
		messagesAdapter.registerViewClickListener(R.id.update_vip_btn, new MessagesListAdapter.OnMessageViewClickListener() {
			@Override
			public void onMessageViewClick(View view, ChatModel message) {
				Intent intent = new Intent(DefaultMessagesActivity.this, MemberVipActivity.class);
				startActivity(intent);
			}
		});
		messagesAdapter.setOnTextLongClickCallBack(new MessagesListAdapter.OnTextLongClickCallBack() {
			@Override
			public void onTextCopyCallback(TextView textView, ChatModel chatModel) {
				// A long press on a text message copies its text; the clip label and the content
				// are the same string.
				copyToClipboard(DefaultMessagesActivity.this, chatModel.getMsg());
				ToastUtil.shortShow("内容已复制到粘贴板");
			}
		});
		mMessagesList.setAdapter(messagesAdapter);
	}

	private void copyToClipboard(Context context, String copiedText) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(copiedText, copiedText);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Watches every global layout of the body to infer the soft-keyboard height. When the height
	 * changes to at least 150 px, it stops any scroll in progress and lets the adapter reposition
	 * the list.
	 */
	private void setViewTreeObserver() {
		mBodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
		final ViewTreeObserver bodyLayoutVTO = mBodyLayout.getViewTreeObserver();
		bodyLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();

				mBodyLayout.getWindowVisibleDisplayFrame(r);
				int statusBarH = getStatusBarHeight();//获取状态栏高度
				int screenH = mBodyLayout.getRootView().getHeight();
				// The visible frame is measured from the bottom of the status bar, so its top is
				// pinned there.
				if (r.top != statusBarH) {
					r.top = statusBarH;
				}

				// Example: a 1920 px root, a 72 px status bar and a visible bottom of 1100 give
				// 1920 - (1100 - 72) = 892, treated as an open keyboard. With the bottom at 1920
				// the result is 72, below 150, so nothing happens.
				int keyboardH = screenH - (r.bottom - r.top);
				if (keyboardH == currentKeyboardH) {//有变化时才处理
					return;
				}
				// Stored before the 150 check so a hidden keyboard is recorded too, and the next
				// opening counts as a change.
				currentKeyboardH = keyboardH;

				if (keyboardH < 150) {//说明是隐藏键盘的情况
					Log.i("test", "onGlobalLayout: 说明是隐藏键盘的情况");
					return;
				}
				// Stopping the current fling or drag first keeps it from overriding the adapter's
				// scroll.
				forceStopRecyclerViewScroll(mMessagesList);
				messagesAdapter.scrollToPosition();
			}
		});
	}

	/**
	 * A synthetic ACTION_CANCEL at (0,0) ends the RecyclerView's current touch handling, which
	 * stops its scrolling.
	 */
	public static void forceStopRecyclerViewScroll(RecyclerView mRecyclerView) {
		mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	/**
	 * Looks up the platform dimen "status_bar_height"; returns 0 when the resource id is not
	 * found.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = this.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is stored and nothing is added to it; returning true still lets it be
		// displayed.
		this.menu = menu;
		return true;
	}

	@Override
	public void onSubmit(String content) {
		// Typed text is sent as type 0, the same type as a preset phrase.
		sendMessageRequest(content, 0);
	}

	/**
	 * Posts msg and type to the save endpoint. The input is cleared on any successful HTTP reply,
	 * even when the server rejects the message. Code 1 fetches newer messages from mIdNext so the
	 * sent one appears; 118 or 119 shows the message and opens MoneyVipActivity; 121 only shows
	 * the message; 109 goes to TokenHelper.tokenEpire.
	 */
	private void sendMessageRequest(String sendMessage, final int type) {
		Map<String, String> params = new HashMap<>();
		params.put("token", mToken);
		params.put("uid", String.valueOf(mUserUid));
		params.put("msg", sendMessage);
		params.put("type", String.valueOf(type));
		PostRequest sendPost = OkGo.post(Urls.MSG_SAVE).params(params);
		sendPost.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				mChatInput.resetEditTextContent();
				CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
				if (code != null) {
					if (code.getCode() == 1) {
						LoadNextData(mIdNext);
					} else if (code.getCode() == 118 || code.getCode() == 119) {
						ToastUtil.shortShow(code.getMessage());
						Intent intent = new Intent(DefaultMessagesActivity.this, MoneyVipActivity.class);
						startActivity(intent);
					} else if (code.getCode() == 121) {
						ToastUtil.shortShow(code.getMessage());
					}
					// Checked separately after the chain above; code 109 matches none of its
					// branches.
					if(code.getCode() == 109) {
						TokenHelper.tokenEpire(DefaultMessagesActivity.this);
					}
				}
			}
		});
	}

	@Override
	public void onPop() {
		// Toggles the phrase popup, shown from the bottom of the body layout.
		if (mMsgPopupWindow != null) {
			if (mMsgPopupWindow.isShowing()) {
				mMsgPopupWindow.dismiss();
			} else {
				mMsgPopupWindow.showFromBottom(findViewById(R.id.body_layout));
			}
		}
	}

	private void showOptionPop() {
		// Does nothing until getFirstData has built the popup on a code-1 reply.
		if (mPopupWindow != null) {
			mPopupWindow.showAsDropDown(mAnchorView);
		}
	}

	private void initPop() {
		LinearLayout popLayout = createPopLayout();
		mPopupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//包括整个弹出框的布局
		mPopupWindow.setAnimationStyle(R.style.search_pop_anim);
		// Focusable and outside-touchable, together with a background drawable, let a tap outside
		// the popup or the Back key dismiss it.
		mPopupWindow.setFocusable(true);//设置popupwindow可点击或得焦点
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Builds the menu by hand: a triangle pointer inset 80 dp from the left, then five 110x44 dp
	 * items separated by 1 px lines, with rounded backgrounds on the top and bottom items. Each
	 * item's Integer tag is a Constants value read by onOptionClickListener. Labels reflect the
	 * flags at build time; every item except report is kept in a field so later replies can
	 * relabel it.
	 */
	private LinearLayout createPopLayout() {
		int imageMarginLeft = dp2px(mContext, 80);
		int imageWidth = dp2px(mContext, 17);
		int imageHeight = dp2px(mContext, 12);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);

		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		params.setMargins(imageMarginLeft, 0, 0, 0);
		imageView.setImageResource(R.drawable.drop_triangle);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		layout.addView(imageView);

		mSaveDialogTv = createItemText();
		mPhotoAuthorityTv = createItemText();
		mShieldTv = createItemText();
		deleteTv = createItemText();
		TextView reportTv = createItemText();

		mSaveDialogTv.setBackgroundResource(R.drawable.top_text_round_bound);
		reportTv.setBackgroundColor(Color.BLACK);
		mShieldTv.setBackgroundColor(Color.BLACK);
		mPhotoAuthorityTv.setBackgroundColor(Color.BLACK);
		deleteTv.setBackgroundResource(R.drawable.bottom_text_round_bound);

		mSaveDialogTv.setText(mSaveDialogue ? "移到收信箱" : "保存对话");
		mSaveDialogTv.setTag(Constants.SAVE_CHAT_RECORD);
		mShieldTv.setText(isShield ? "取消屏蔽" : "屏蔽");
		mShieldTv.setTag(Constants.SHIELD_OTHER);
		reportTv.setText("举报");
		reportTv.setTag(Constants.REPORT_OTHER);
		mPhotoAuthorityTv.setText(mShow_private ? "不让Ta看私照" : "让Ta看私照");
		mPhotoAuthorityTv.setTag(Constants.PRIVATE_AUTHORITY);
		deleteTv.setText("删除该消息");
		deleteTv.setTag(Constants.DELETE_MSG);

		mShieldTv.setOnClickListener(onOptionClickListener);
		reportTv.setOnClickListener(onOptionClickListener);
		mPhotoAuthorityTv.setOnClickListener(onOptionClickListener);
		mSaveDialogTv.setOnClickListener(onOptionClickListener);
		deleteTv.setOnClickListener(onOptionClickListener);

		View line1 = createDivideLine();
		View line2 = createDivideLine();
		View line3 = createDivideLine();
		View line4 = createDivideLine();

		layout.addView(mSaveDialogTv);
		layout.addView(line1);
		layout.addView(mShieldTv);
		layout.addView(line2);
		layout.addView(reportTv);
		layout.addView(line3);
		layout.addView(mPhotoAuthorityTv);
		layout.addView(line4);
		layout.addView(deleteTv);

		return layout;
	}

	/**
	 * The same request is sent whichever state the flag is in. On code 1 the flag flips; for
	 * example, false becomes true and the label becomes "移到收信箱". Other codes and parse failures
	 * change nothing.
	 */
	private void saveDialogue() {
		Map<String, String> params = new HashMap<>();
		params.put("token", mToken);
		params.put("uid", mMyUid + "");
		params.put("uid_to", mUserUid + "");
		PostRequest saveDialogue = OkGo.post(Urls.SAVE_DIALOGUE).params(params);
		saveDialogue.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
				if (code != null && code.getCode() == 1) {
					mSaveDialogue = mSaveDialogue ? false : true;
					mSaveDialogTv.setText(mSaveDialogue ? "移到收信箱" : "保存对话");
					ToastUtil.shortShow(mSaveDialogue ? "保存对话成功" : "成功移到收信箱");
				}
			}
		});
	}

	/**
	 * On code 1, status 1 sets mShow_private true and status 2 sets it false; the option label and
	 * a toast follow. With an itemView, the chosen button in that message loses its background and
	 * clickability, and the other one becomes a clickable gray button. With null, as from the
	 * options menu, only the flag, label and toast change. Both paths post
	 * "private_authority_agree".
	 */
	private void dealWithCheckPrivatePhoto(final int status, View itemView) {
		if (itemView != null) {
			final TextView refuseTv = (TextView) itemView.findViewById(R.id.refuse);
			final TextView agreeTv = (TextView) itemView.findViewById(R.id.agree);
			Map<String, String> params = new HashMap<>();
			params.put("token", mToken);
			params.put("uid", String.valueOf(mUserUid));
			params.put("status", String.valueOf(status));
			PostRequest postStatus = OkGo.post(Urls.QCLOUD_OP_PRIVATE2OTHER).params(params);
			postStatus.execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
					if (code != null && code.getCode() == 1) {
						mShow_private = status == 1;
						mPhotoAuthorityTv.setText(status == 1 ? "不让Ta看私照" : "让Ta看私照");
						ToastUtil.shortShow(status == 1 ? "已同意" : "已拒绝");
						if (status == 1) {
							agreeTv.setBackground(null);
							agreeTv.setClickable(false);
							refuseTv.setBackground(getResources().getDrawable(R.drawable.text_round_gray));
							refuseTv.setClickable(true);
							EventBus.getDefault().post(new MessageEvent("private_authority_agree"));
						} else {
							refuseTv.setBackground(null);
							refuseTv.setClickable(false);
							agreeTv.setBackground(getResources().getDrawable(R.drawable.text_round_gray));
							agreeTv.setClickable(true);
							EventBus.getDefault().post(new MessageEvent("private_authority_agree"));
						}
					}
				}
			});
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("token", mToken);
			params.put("uid", String.valueOf(mUserUid));
			params.put("status", String.valueOf(status));
			PostRequest postStatus = OkGo.post(Urls.QCLOUD_OP_PRIVATE2OTHER).params(params);
			postStatus.execute(new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
					if (code != null && code.getCode() == 1) {
						mShow_private = status == 1;
						mPhotoAuthorityTv.setText(status == 1 ? "不让Ta看私照" : "让Ta看私照");
						ToastUtil.shortShow(status == 1 ? "已同意" : "已拒绝");
						EventBus.getDefault().post(new MessageEvent("private_authority_agree"));
					}
				}
			});
		}
	}

	/**
	 * Blocks the partner. On code 1 it updates the flag, label and badge, then opens MainActivity
	 * with "chat_to_main" and closes this screen. Other codes and parse failures are ignored.
	 */
	private void sheildOtherUser() {
		Map<String, String> params = new HashMap<>();
		params.put("token", mToken);
		params.put("uid", String.valueOf(mUserUid));
		PostRequest postStatus = OkGo.post(Urls.USER_LOCK).params(params);
		postStatus.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
				if (code != null && code.getCode() == 1) {
					ToastUtil.shortShow("屏蔽成功");
					isShield = !isShield;
					mShieldTv.setText("取消屏蔽");
					rbScreen.setVisibility(View.VISIBLE);
					Intent intent = new Intent(DefaultMessagesActivity.this, MainActivity.class);
					intent.putExtra("chat_to_main", true);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	// 选项弹窗点击：1 屏蔽，2 举报，3 私照权限，4 保存对话，5 删除消息
	private View.OnClickListener onOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Tags are set by createPopLayout; the cast unboxes the Integer tag stored there.
			int tag = (int) view.getTag();
			switch (tag) {
				case Constants.SHIELD_OTHER:
					mConfirmDialog.setText(R.id.confirm_title_tv, "提示");
					mConfirmDialog.setText(R.id.confirm_content_tv, isShield ? "你确定取消屏蔽Ta吗" : "你确定屏蔽Ta吗");
					mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
					// The prompt text and this confirm action both follow isShield at the time of
					// the tap, so one option serves both block and unblock.
					mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isShield) {
								cancelsheildOtherUser();
							} else {
								sheildOtherUser();
							}
							mConfirmDialog.dismiss();
						}
					});
					mConfirmDialog.show();
					break;
				case Constants.REPORT_OTHER: {
					Intent intent = new Intent(mContext, ReportActivity.class);
					intent.putExtra("uid", String.valueOf(mUserUid));
					startActivity(intent);
				}
				break;
				case Constants.PRIVATE_AUTHORITY:
					// Requests the opposite of the current state: status 2 when the partner may
					// see private photos, 1 when not.
					dealWithCheckPrivatePhoto(mShow_private ? 2 : 1, null);
					break;
				case Constants.SAVE_CHAT_RECORD:
					mConfirmDialog.setText(R.id.confirm_title_tv, "提示");
					mConfirmDialog.setText(R.id.confirm_content_tv, mSaveDialogue ? "是否移到收信箱" : "是否保存对话");
					mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn,  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
					mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							saveDialogue();
							mConfirmDialog.dismiss();
						}
					});
					mConfirmDialog.show();
					break;
				case Constants.DELETE_MSG:
					mConfirmDialog.getView(R.id.confirm_title_tv).setVisibility(View.GONE);
					mConfirmDialog.setText(R.id.confirm_content_tv, "确定删除该消息吗");
					mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
					mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends only the token and the partner uid. On code 1 the whole
							// message list is hidden and the dialog closes; on other codes the
							// dialog stays open.
							PostRequest postRequest = OkGo.post(Urls.MSG_DEL)
									.params("token", mLoginBean.getToken())
									.params("uid", mUserUid);
							postRequest.execute(new StringCallback() {
								@Override
								public void onSuccess(String s, Call call, Response response) {
									CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
									if (codeBean != null) {
										if (codeBean.getCode() == 1) {
											ToastUtil.shortShow("删除消息成功");
											mMessagesList.setVisibility(View.GONE);
											mConfirmDialog.dismiss();
										} else if (codeBean.getCode() == 109) {
											TokenHelper.tokenEpire(DefaultMessagesActivity.this);
										} else {
											CodeState.showCodeState(codeBean);
										}
									}
								}
							});
						}
					});
					mConfirmDialog.show();
					break;
				default:
					break;
			}

			// Runs after every branch, so the menu closes whichever item was tapped.
			mPopupWindow.dismiss();
		}
	};

	private View createDivideLine() {
		View divide = new View(mContext);
		// A full-width separator 1 px high between menu items.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divide.setBackgroundColor(Color.parseColor("#555555"));
		divide.setLayoutParams(params2);
		return divide;
	}

	private TextView createItemText() {
		// Every item shares the same fixed size, which keeps the column aligned with the 80 dp
		// pointer offset above it.
		int textWidth = dp2px(mContext, 110);
		int textHeight = dp2px(mContext, 44);

		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(textWidth, textHeight);
		tv.setTextColor(Color.parseColor("#f2f2f2"));
		tv.setGravity(Gravity.CENTER);
		tv.setAlpha(0.75f);
		tv.setLayoutParams(params1);
		return tv;
	}

	/**
	 * Converts dp to pixels and rounds to nearest by adding 0.5 before truncation: 17 dp at
	 * density 2.75 gives 46.75 + 0.5 = 47.25, so 47 px.
	 */
	public int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

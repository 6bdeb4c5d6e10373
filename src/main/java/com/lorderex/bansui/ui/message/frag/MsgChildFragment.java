package com.lorderex.bansui.ui.message.frag;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.message.adapter.MsgBoxAdapter;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.ui.message.presenter.MessagePresenter;
import com.lorderex.bansui.ui.message.view.MessageView;
import com.lorderex.bansui.widget.SwitchView;
import com.lorderex.bansui.widget.TwRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List page for one message type. The type is read from the arguments and sent as "state" with
 * every request.
 */
public class MsgChildFragment extends BaseFragment implements MessageView {

	private static final String MESSAGE_TYPE = "message_Type";
	public int state;
	private MessagePresenter mPresenter;

	@BindView(R.id.rv_list)
	RecyclerView rvList;
	private MsgBoxAdapter mMsgBoxAdapter;
	
	@BindView(R.id.refresh_layout)
	TwRefreshLayout mRefreshLayout;

	@BindView(R.id.check_near_btn)
	TextView mCheckNearBtn;
	@BindView(R.id.show_unread_btn)
	SwitchView mShowUnreadBtn;
	/**
	 * The list only ever asks for page 1. curPage is set back to 1 on pull-to-refresh.
	 */
	private int curPage = 1;
	/**
	 * is_read and mjustShowIsRead follow the unread switch. The presenter sends is_read only while
	 * mjustShowIsRead is true.
	 */
	private int is_read = 0;
	private boolean mjustShowIsRead = false;
	@BindView(R.id.empty_content)
	LinearLayout mEmptyLayout;

	Unbinder unbinder;

	/**
	 * Keeps the type in the arguments so it survives recreation of the fragment.
	 */
	public static MsgChildFragment newInstance(int msgType) {
		Bundle args = new Bundle();
		args.putInt(MESSAGE_TYPE, msgType);
		MsgChildFragment fragment = new MsgChildFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, state stays 0.
			state = args.getInt(MESSAGE_TYPE);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		unbinder = ButterKnife.bind(this, view);
		// 注册到事件主线: with each view, as onDestroyView unregisters it.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Runs only from onLazyInitView, so mPresenter stays null until the page is first shown. The
	 * null checks elsewhere depend on this.
	 */
	private void initView() {
		mPresenter = new MessagePresenter(this, _mActivity);
		rvList.setHasFixedSize(true);
		rvList.setLayoutManager(new LinearLayoutManager(_mActivity));
		rvList.setItemAnimator(new DefaultItemAnimator());
		mMsgBoxAdapter = new MsgBoxAdapter(_mActivity);
		rvList.setAdapter(mMsgBoxAdapter);
		setListener();
	}

	@OnClick({ R.id.check_near_btn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.check_near_btn:
				if (_mActivity instanceof MainActivity){
					((MainActivity) _mActivity).mainPage();
				}
				break;

		}
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		initView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, and reloads the current page with the current filter.
		if (mPresenter!=null){
			mPresenter.getMessageList(curPage, state, is_read,mjustShowIsRead);
		}
	}

	public void setListener() {
		mRefreshLayout.startRefresh();
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				// The load starts 500 ms after the pull. The spinner is closed as soon as the
				// request is sent, and closed again when data arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						curPage = 1;
						mPresenter.getMessageList(curPage, state,is_read,mjustShowIsRead);
						refreshLayout.finishRefreshing();
					}
				}, 500);
			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				super.onLoadMore(refreshLayout);
				refreshLayout.finishLoadmore();
			}
		});

		// Either switch position reloads from page 1. Switched on asks for is_read=1; switched off
		// drops the filter.
		mShowUnreadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mShowUnreadBtn.isOpened()){
					is_read = 1;
					mjustShowIsRead = true;
					mPresenter.getMessageList(1, state,is_read,mjustShowIsRead);
				} else {
					is_read = 0;
					mjustShowIsRead = false;
					mPresenter.getMessageList(1, state,is_read,mjustShowIsRead);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 解除注册
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
		if (mMsgBoxAdapter != null) {
			mMsgBoxAdapter.msgDelDialog.dismiss();
		}
	}

	@Override
	public void reqMessageDateSuccess(int curPage, List<MessageBean.DataBean> dataBeen) {
		mRefreshLayout.finishRefreshing();
		// Page 1 replaces the list, and an empty page 1 swaps the list for the empty layout. Other
		// pages append.
		if (curPage == 1) {
			mMsgBoxAdapter.clearData();
			mRefreshLayout.setVisibility(dataBeen.size()==0?View.GONE:View.VISIBLE);
			mEmptyLayout.setVisibility(dataBeen.size()!=0?View.GONE:View.VISIBLE);
		}
		mMsgBoxAdapter.refreshData(dataBeen);
	}

	/**
	 * Delivered on the main thread because it touches views. Both flags reload page 1, and events
	 * are ignored until the presenter exists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshUi(MessageEvent messageEvent) {
		if (mPresenter!=null){
			String MsgFlag = messageEvent.message;
			if(MsgFlag.equals("message_box_action")){
				mPresenter.getMessageList(1, state,is_read,mjustShowIsRead);
			}
			if(MsgFlag.equals("notify_chat_update_data")){
				mPresenter.getMessageList(1, state,is_read,mjustShowIsRead);
			}

		}
	}

}

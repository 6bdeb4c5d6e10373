/*
 * Shows the user's block list as a paged list loaded through ScreenRosterPresenter into
 * ScreenRosterAdapter. Page 1 is loaded on every onResume, on pull-to-refresh and after an
 * unblock, and a pull-up requests the next page. Results arrive in onLoadDataSuccess, which clears
 * the adapter for page 1 and appends later pages, or shows the empty view when page 1 has no rows.
 * Deleting a row through the adapter asks the presenter to unblock that uid, and on success the
 * list reloads and an EventBus message is posted for the main screen.
 */
package com.lorderex.bansui.ui.main.myset.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.myset.adapter.ItemTouchHelperCallback;
import com.lorderex.bansui.ui.main.myset.adapter.ScreenRosterAdapter;
import com.lorderex.bansui.ui.main.myset.presenter.ScreenRosterPresenter;
import com.lorderex.bansui.ui.main.myset.view.IScreenView;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.TwRefreshLayout;
import com.lorderex.bansui.widget.itemtouch.ItemTouchHelperExtension;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类的作用：屏蔽名单
 */
public class ScreenRosterActivity extends BaseActivity implements IScreenView {
    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.bt_report)
    RoundButton btReport;
    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    @BindView(R.id.trl_refresh)
    TwRefreshLayout trlRefresh;
    private LoginBean mLoginBean;
    private ScreenRosterPresenter mPresenter;
    @BindView(R.id.rcv_ppl)
    RecyclerView rcvPpl;
    private ScreenRosterAdapter adapter;

    // 当前页
    private int mCurrPage = 1;


    // 拖拽、侧滑删除功能
    public ItemTouchHelperExtension mItemTouchHelper;
    public ItemTouchHelperExtension.Callback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_roster);
        ButterKnife.bind(this);
        // initView must run first, because it reads mLoginBean, whose token initAdater hands to
        // the adapter.
        initView();
        initAdater();
    }

    private void initAdater() {
        adapter = new ScreenRosterAdapter(this);
        mPresenter = new ScreenRosterPresenter(this);
        mCallback = new ItemTouchHelperCallback();
        // The helper is attached to the list and also given to the adapter, so rows get the drag
        // and swipe handling.
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(rcvPpl);
        adapter.setItemTouchHelperExtension(mItemTouchHelper);
        setListener();
        // getToken is called on the stored login object directly, so that object must exist before
        // this screen opens.
        adapter.setToken(mLoginBean.getToken());
        rcvPpl.setAdapter(adapter);
    }

    private void initView() {
        headerTitle.setText("屏蔽名单");
        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        //list
        rcvPpl.setLayoutManager(new LinearLayoutManager(this));

        //间隔线
        rcvPpl.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a gap of 10 raw pixels, not dp, above every row.
                outRect.top = 10;
            }
        });

    }

    private void setListener() {
        trlRefresh.startRefresh();
        trlRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // After a 500 ms delay the refresh clears the adapter and requests page 1, then
                // stops the spinner without waiting for the result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrPage = 1;
                        adapter.clearData();
                        mPresenter.loadData(mCurrPage);
                        refreshLayout.finishRefreshing();
                    }
                }, 500);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-increment requests the page after the last one, for example page 2
                        // when page 1 is shown.
                        mPresenter.loadData(++mCurrPage);
                        refreshLayout.finishLoadmore();

                    }
                }, 500);
            }
        });
        //点击跳转到主界面
        btReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScreenRosterActivity.this, MainActivity.class);
                // Passes a true flag to MainActivity, then finish removes this screen from the
                // back stack.
                intent.putExtra("save_search_result_to_main",true);
                startActivity(intent);
                finish();
            }
        });

        adapter.setIDeleteListener(new ScreenRosterAdapter.IDeleteListener() {
            @Override
            public void onDelete(HomeBean.DataBean dataBean) {
                // The uid is concatenated with an empty string so that it is passed to the
                // presenter as a String.
                mPresenter.unblockUser(dataBean.getUid() + "");
            }
        });
    }

    @Override
    public void onLoadDataSuccess(List<HomeBean.DataBean> dataBeen, int currentPage) {
        trlRefresh.finishRefreshing();
        // Only an empty first page shows the empty view; an empty later page keeps the list
        // visible.
        if (currentPage == 1 && (dataBeen == null || dataBeen.size() == 0)) {
            rlNull.setVisibility(View.VISIBLE);
            rcvPpl.setVisibility(View.GONE);
        } else {
            rlNull.setVisibility(View.GONE);
            rcvPpl.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows and later pages are appended, so a reload after an unblock
            // shows the list without duplicates.
            if (currentPage == 1) {
                adapter.clearData();
            }
            adapter.refreshData(dataBeen);
        }
    }

    @Override
    public void onUnblockUser() {
        mCurrPage = 1;
        // Reloads page 1 so the unblocked user disappears from the list.
        mPresenter.loadData(mCurrPage);
        //解除屏蔽，返回首页刷新也面
        EventBus.getDefault().post(new MessageEvent("chat_to_main"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first open as well, and again on every return to this screen, from page 1, as a
        // later page would be added to the list a second time.
        mCurrPage = 1;
        mPresenter.loadData(mCurrPage);
    }
}

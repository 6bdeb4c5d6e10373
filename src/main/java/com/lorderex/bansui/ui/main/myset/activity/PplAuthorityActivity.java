/*
 * Shows a paged, pull-to-refresh list of HomeBean entries that are loaded through PPlPresenter and
 * drawn by PplAdapter, which receives the stored login token. mCurrPage is shared by the refresh
 * and load-more handlers. The page number passed back to onLoadDataSuccess decides whether old
 * rows are cleared or the empty placeholder is shown. Registering with EventBus in onCreate is
 * paired with unregistering in onDestroy, and two event messages rerun setListener to reload the
 * list. The bottom button leaves for MainActivity.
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
import com.lorderex.bansui.ui.main.contact.view.IChildView;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.myset.adapter.PplAdapter;
import com.lorderex.bansui.ui.main.myset.presenter.PPlPresenter;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.TwRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PplAuthorityActivity extends BaseActivity implements IChildView {


    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.trl_refresh)
    TwRefreshLayout trlRefresh;
    @BindView(R.id.rcv_ppl)
    RecyclerView rcvPpl;
    @BindView(R.id.bt_report)
    RoundButton btReport;
    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    private int mCurrPage = 1;
    private LoginBean mLoginBean;
    private PPlPresenter mPresenter;
    private PplAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppl_authority);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        setListener();
    }

    private void initView() {

        // This screen needs a stored login, because the token from it is handed to the adapter a
        // few lines below.
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        headerTitle.setText("私照权限");
        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rcvPpl.setLayoutManager(new LinearLayoutManager(this));
        rcvPpl.setHasFixedSize(true);
        mPresenter = new PPlPresenter(this);
        adapter = new PplAdapter(this);
        adapter.setToken(mLoginBean.getToken());
        rcvPpl.setAdapter(adapter);

    }

    private void setListener() {
        trlRefresh.startRefresh();
        trlRefresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh resets to page 1 and empties the adapter before requesting, so
                        // rows from an earlier load are not mixed with the new first page. The 500
                        // ms delay holds the request back after the pull gesture.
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
                        // Pre-increment: from page 1 this requests page 2, and mCurrPage keeps the
                        // new value whatever the result.
                        mPresenter.loadData(++mCurrPage);
                        // The load-more indicator is closed as soon as loadData returns, not when
                        // onLoadDataSuccess runs.
                        refreshLayout.finishLoadmore();
                    }
                }, 500);
            }

        });
        // setListener runs again on each refresh event; the gap is added once.
        if (rcvPpl.getItemDecorationCount() == 0) {
            rcvPpl.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each row gets a top gap of 10 raw pixels (not dp).
                    outRect.top = 10;
                }
            });
        }
        btReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PplAuthorityActivity.this, MainActivity.class);
                // Opens MainActivity with save_search_result_to_main set to true, then closes this
                // screen.
                intent.putExtra("save_search_result_to_main", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onLoadDataSuccess(List<HomeBean.DataBean> data, int curPage) {
        // Only an empty or null first page shows the placeholder. For example, an empty page 3
        // keeps the list visible and still passes the empty list to refreshData. Page 1 clears the
        // old rows before the new ones are handed over.
        trlRefresh.finishRefreshing();
        if (curPage == 1 && (data == null || data.size() == 0)) {
            rlNull.setVisibility(View.VISIBLE);
            rcvPpl.setVisibility(View.GONE);
        } else {
            rlNull.setVisibility(View.GONE);
            rcvPpl.setVisibility(View.VISIBLE);
            if (curPage == 1) {
                adapter.clearData();
            }
            adapter.refreshData(data);

        }
    }


    /**
     * This and the following IChildView callbacks are left empty, so reset, no-more-data, location
     * and server errors change nothing on this screen.
     */
    @Override
    public void onSearchConditionReset() {

    }


    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onNotLocationError() {

    }

    @Override
    public void onServerError() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPplAuthorityEvent(MessageEvent event) {
        // Either of these two messages reruns setListener, which starts a new refresh and
        // reattaches the listeners; all other messages are ignored.
        if ("ppl_authority".equals(event.message)) {
            setListener();
        }
        //私照权限同意后重新刷新列表
        if ("private_authority_agree".equals(event.message)) {
            setListener();
        }
    }
}

/*
 * Lists the user's invite codes, loaded through InviteCodePresenter. onCreateView only inflates
 * and binds the views. The presenter, adapter and listeners are created in onLazyInitView, the
 * first time the fragment is shown, which also requests page 1. Pull-to-refresh and showing the
 * fragment again both request page 1 as well. The presenter answers through
 * loadInviteCodeListSuccess or loadInviteCodeListFail, and each of them ends the refresh
 * animation.
 */
package com.lorderex.bansui.ui.main.invitecode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.ui.main.invitecode.adapter.InviteCodeAdapter;
import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeBean;
import com.lorderex.bansui.ui.main.invitecode.presenter.InviteCodePresenter;
import com.lorderex.bansui.ui.main.invitecode.view.IInviteCodeView;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.widget.TwRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码: my invite codes with their expiry. A row opens the share popup of InviteCodeAdapter;
 * tv_get_invitecode leads to the VIP purchase, which grants new codes.
 */
public class GetInviteCodeFragment extends BaseFragment implements IInviteCodeView {

    @BindView(R.id.rcl_list)
    RecyclerView rclList;
    @BindView(R.id.tv_get_invitecode)
    TextView tvGetInvitecode;
    @BindView(R.id.refresh_layout)
    TwRefreshLayout refreshLayout;

    /**
     * Released in onDestroyView so the bound views are let go once the view is gone.
     */
    Unbinder unbinder;
    /**
     * Null until onLazyInitView; onHiddenChanged checks it, so a visibility change before that
     * first load does nothing.
     */
    private InviteCodePresenter mPresenter;
    private InviteCodeAdapter mAdapter;

    public static GetInviteCodeFragment newInstance() {
        return new GetInviteCodeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_invite_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Created here rather than in onCreateView, so no request is made until the page is
        // actually shown.
        mPresenter = new InviteCodePresenter(this);
        mAdapter = new InviteCodeAdapter(_mActivity, new ArrayList<InviteCodeBean.DataBean>());
        rclList.setLayoutManager(new LinearLayoutManager(_mActivity));
        rclList.setAdapter(mAdapter);
        tvGetInvitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mActivity, MemberVipActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Always page 1: a refresh reloads the whole list.
                mPresenter.getInviteCode(_mActivity, 1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The server returns all codes at once, there is no further page.
                refreshLayout.finishLoadmore();
            }
        });
        mPresenter.getInviteCode(_mActivity, 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again, e.g. after a payment granted new codes (invitenum_code): reload the list.
        if (!hidden && mPresenter != null) {
            mPresenter.getInviteCode(_mActivity, 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void loadInviteCodeListSuccess(List<InviteCodeBean.DataBean> invitecode, int page) {
        // Stopped before the data is applied, so even an empty reply ends the spinner.
        refreshLayout.finishRefreshing();
        // Page 1 replaces the list.
        if (page == 1) {
            mAdapter.clearData();
        }
        // A null list is treated as empty, so a page-1 reply with no codes leaves the list
        // cleared. For example, a refresh that returns 3 codes shows exactly those 3.
        mAdapter.addData(invitecode != null ? invitecode : new ArrayList<InviteCodeBean.DataBean>());
    }

    @Override
    public void loadInviteCodeListFail() {
        // On failure the old rows stay; only the refresh indicator is ended.
        refreshLayout.finishRefreshing();
    }
}

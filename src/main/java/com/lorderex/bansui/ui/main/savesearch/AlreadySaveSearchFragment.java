/*
 * Shows the saved searches by name in a RecyclerView, switches to an empty panel when there are
 * none, and acts on each row. The presenter and adapter are created in onLazyInitView, which loads
 * the list; the presenter answers through onSuccess, onEmptyData or onDeleteSearch, and
 * onDeleteSearch reloads the list. A single confirm dialog, built in onCreateView, is shared by
 * all rows: its cancel button is wired once, and its confirm button is rewired to the tapped row
 * each time a delete starts. EventBus registration spans onCreate to onDestroy, so menu-triggered
 * refreshes arrive while the fragment exists.
 */
package com.lorderex.bansui.ui.main.savesearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.main.savesearch.model.SaveSearchBean;
import com.lorderex.bansui.ui.main.savesearch.presenter.SaveSearchPresenter;
import com.lorderex.bansui.ui.main.savesearch.view.ISaveSearchView;
import com.lorderex.bansui.ui.main.savesearch.view.SaveSearchResultActivity;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已存搜索: the saved searches by name. A row opens its results, its edit button opens the
 * advanced search on that saved search, its delete button removes it after a confirm.
 */
public class AlreadySaveSearchFragment extends BaseFragment implements ISaveSearchView {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.empty_content)
    LinearLayout mEmptyContent;

    Unbinder unbinder;
    private SaveSearchPresenter mPresenter;
    private SaveSearchAdapter mAdapter;
    /**
     * Built once per view and reused for every row; the confirm listener is replaced on each
     * delete tap, so it always targets the latest row.
     */
    private AlertDialog mDeleteDialog;

    public static AlreadySaveSearchFragment newInstance() {
        return new AlreadySaveSearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so the subscription survives view
        // destruction and is undone only in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_already_save_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        mDeleteDialog = new AlertDialog.Builder(_mActivity)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mDeleteDialog.setText(R.id.confirm_title_tv, "删除搜索");
        mDeleteDialog.setText(R.id.confirm_content_tv, "确定删除该搜索吗？");
        // Cancel only dismisses; confirm is not wired here because it needs the row chosen at
        // delete time.
        mDeleteDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Creating these here rather than in onCreateView leaves mPresenter null until the first
        // lazy show, which onRefreshUi checks for.
        mPresenter = new SaveSearchPresenter(this, _mActivity);
        mAdapter = new SaveSearchAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRvList.setAdapter(mAdapter);
        mPresenter.loadSaveSearchList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here because the next onCreateView builds a fresh dialog and replaces this
        // field, and this one would otherwise stay shown.
        mDeleteDialog.dismiss();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the register in onCreate, so no event
        // reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSuccess(List<SaveSearchBean.DataBean> data) {
        // Undoes an earlier onEmptyData, which hid the list and showed the empty panel.
        mEmptyContent.setVisibility(View.GONE);
        mRvList.setVisibility(View.VISIBLE);
        // The adapter keeps the given list itself, so later changes to that list show on the next
        // rebind.
        mAdapter.setData(data);
    }

    @Override
    public void onDeleteSearch() {
        ToastUtil.shortShow("删除成功");
        // Reloads the whole list from the server instead of removing the row locally, so the list
        // and panels follow whatever the presenter reports next.
        mPresenter.loadSaveSearchList();
    }

    @Override
    public void onEmptyData() {
        // Cleared before hiding, so the adapter holds no stale rows if the list is shown again.
        mAdapter.setData(new ArrayList<SaveSearchBean.DataBean>());
        mRvList.setVisibility(View.GONE);
        mEmptyContent.setVisibility(View.VISIBLE);
    }

    /**
     * MainActivity posts already_save each time this screen is opened from the menu. Events before
     * the first show are ignored, the first show loads the list anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(MessageEvent messageEvent) {
        // mPresenter is null until onLazyInitView runs, so this check keeps an early event from
        // crashing.
        if ("already_save".equals(messageEvent.message) && mPresenter != null) {
            mPresenter.loadSaveSearchList();
        }
    }

    class SaveSearchAdapter extends RecyclerView.Adapter<SaveSearchAdapter.SaveSearchViewHolder> {
        private List<SaveSearchBean.DataBean> mDatas = new ArrayList<>();

        /**
         * Replaces the list reference and redraws all rows; there is no per-item diff.
         */
        void setData(List<SaveSearchBean.DataBean> datas) {
            mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public SaveSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_search, parent, false);
            return new SaveSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SaveSearchViewHolder holder, int position) {
            // final so the three click listeners below capture this row's bean instead of reading
            // a position that may change.
            final SaveSearchBean.DataBean dataBean = mDatas.get(position);
            holder.mNameTv.setText(dataBean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The results screen receives both the name and the id of this saved search.
                    Intent intent = new Intent(_mActivity, SaveSearchResultActivity.class)
                            .putExtra("search_name", dataBean.getName())
                            .putExtra("search_id", dataBean.getId());
                    startActivity(intent);
                }
            });
            holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same extras as the edit button of SaveSearchResultActivity.
                    Intent intent = new Intent(_mActivity, AdvanceSearchActivity.class)
                            .putExtra("save_search_result_to_advance_search", true)
                            .putExtra("search_id", dataBean.getId());
                    startActivity(intent);
                }
            });
            holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm listener is set on each tap, so the row that opened the dialog
                    // last is the one deleted.
                    mDeleteDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes at once; the toast and reload come later from
                            // onDeleteSearch, if the presenter reports success.
                            mPresenter.deleteSearch(dataBean.getId());
                            mDeleteDialog.dismiss();
                        }
                    });
                    mDeleteDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class SaveSearchViewHolder extends RecyclerView.ViewHolder {
            TextView mNameTv;
            TextView mEditBtn;
            TextView mDeleteBtn;

            SaveSearchViewHolder(View itemView) {
                super(itemView);
                // Looked up by id once per holder, not on every bind.
                mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
                mEditBtn = (TextView) itemView.findViewById(R.id.edit_search_btn);
                mDeleteBtn = (TextView) itemView.findViewById(R.id.tv_delete);
            }
        }
    }
}

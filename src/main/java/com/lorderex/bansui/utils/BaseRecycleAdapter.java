package com.lorderex.bansui.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a growing list: refreshData appends a page, clearData empties the
 * list before the first page is loaded again.
 */
public abstract class BaseRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Activity mActivity;
    protected List<T> mDatas = new ArrayList<>();

    public BaseRecycleAdapter(Activity activity) {
        mActivity = activity;
    }

    protected View findViewById(View itemView, int id) {
        return itemView.findViewById(id);
    }

    /**
     * Binds nothing itself; subclasses fill their views.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    /**
     * Appends data. With items held it notifies the inserted range, e.g. 5 added to 10 notifies
     * 5 inserted at 10; with none held it notifies a full change.
     */
    public void refreshData(List<T> data) {
        int start = mDatas.size();
        mDatas.addAll(data);
        if (start > 0) {
            notifyItemRangeInserted(start, data.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying; the following refreshData notifies a full change.
     */
    public void clearData() {
        mDatas.clear();
    }
}

/*
 * RecyclerView adapter that shows MoneyProducts.DataBean items as item_payfor rows.
 * onCreateViewHolder inflates a row and wraps it in PayViewHolder, whose constructor binds the
 * row's views. onBindViewHolder takes the item at the position and passes it to binderHoder, which
 * writes the name and the ￥-prefixed fee. The list is stored by reference, so any change the
 * caller makes to it shows only after the caller notifies the adapter.
 */
package com.lorderex.bansui.ui.main.money.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.money.bean.MoneyProducts;

import java.util.List;

public class PayForAdapter extends RecyclerView.Adapter<PayForAdapter.PayViewHolder> {

    private Context context;
    private List<MoneyProducts.DataBean>  dataBeenList;

    public PayForAdapter(Context context, List<MoneyProducts.DataBean> dataList) {
        this.context = context;
        dataBeenList = dataList;
    }


    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_payfor, parent, false);
        return new PayViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot, not the item; e.g. after the first item
        // is removed, the old second item reports id 0.
        return position;
    }


    @Override
    public void onBindViewHolder(PayViewHolder holder, int position) {
        MoneyProducts.DataBean dataBean = dataBeenList.get(position);
        binderHoder(holder,position,dataBean);

    }

    private void binderHoder(PayViewHolder holder, final int position, MoneyProducts.DataBean dataBean) {
        int id = dataBean.getId();
        final int fee = dataBean.getFee();
        final String name = dataBean.getName();
        int type = dataBean.getType();

        holder.getTv7().setText(name);
        holder.getTvMoney98().setText("￥"+fee);

        // A row gets a click listener only if a listener was already set when that row was bound;
        // rows bound before setOnItemClickLinster get none until they are bound again.
        if (onItemClickLinster != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a null list throws here.
        return dataBeenList.size();
    }
    /**
     * An inner class, not a static one, so each holder keeps a reference to its adapter.
     */
    public   class PayViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_7)
        TextView tv7;


        @BindView(R.id.iv_money_98)
        Button  ivMoney98;

        @BindView(R.id.tv_money_98)
        TextView tvMoney98;

        @BindView(R.id.ll_item)
        RelativeLayout llItem;

        public PayViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);

        }

        public TextView getTv7() {
            return tv7;
        }

        public Button getIvMoney98() {
            return ivMoney98;
        }

        public TextView getTvMoney98() {
            return tvMoney98;
        }

        public RelativeLayout getLlItem() {
            return llItem;
        }

    }
    //定义一个点击的接口回调
   public interface OnItemClickLinster {
        void onItemClick(View v,int position);
    }

    /**
     * Stays null until setOnItemClickLinster is called; while it is null, binderHoder adds no row
     * listener.
     */
    private OnItemClickLinster onItemClickLinster;
    public void setOnItemClickLinster (OnItemClickLinster onItemClickLinster) {

        this.onItemClickLinster = onItemClickLinster;
    }


}

/*
 * RecyclerView adapter that shows invite-code rows and, when a row is tapped, opens a bottom popup
 * for sharing or copying that row's code. It keeps the list it was given rather than a copy, so
 * addData and clearData change the caller's list as well. Only addData tells the RecyclerView
 * about changes.
 */
package com.lorderex.bansui.ui.main.invitecode.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeBean;
import com.lorderex.bansui.ui.main.invitecode.popu.SlideFromBottomPopup;

import java.util.List;

public class InviteCodeAdapter extends RecyclerView.Adapter<InviteCodeAdapter.ViewHolder> {

    private List<InviteCodeBean.DataBean> dataBeanList;
    private Context context;
    /**
     * Holds the popup from the latest tap; each tap replaces it with a new one.
     */
    public  SlideFromBottomPopup popu;

    public InviteCodeAdapter(Context context,List<InviteCodeBean.DataBean> datas) {
        this.context=context;
        this.dataBeanList = datas;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_code, parent,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final InviteCodeBean.DataBean dataBean = dataBeanList.get(position);
        holder.tvInviteNum.setText(dataBean.getInvitation_code());
        holder.tvInviteTime.setText(dataBean.getEnd_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity, since it is cast for the popup; the row's bean
                // is captured so the popup works on that row's code.
                popu = new SlideFromBottomPopup((Activity) context,dataBean);
                popu.showPopupWindow();
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_invite_code)
        TextView tvInviteCode;
        @BindView(R.id.tv_invite_num)
        TextView tvInviteNum;
        @BindView(R.id.tv_invite_date)
        TextView tvInviteDate;
        @BindView(R.id.tv_invite_time)
        TextView tvInviteTime;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void addData(List<InviteCodeBean.DataBean> dataBean) {
        // Appending to a non-empty list reports only the new range: with 10 rows and 5 new ones,
        // positions 10 to 14 are inserted. An empty list gets a full refresh instead.
        if(dataBeanList.size() > 0){
            int startPosition = dataBeanList.size();
            dataBeanList.addAll(dataBean);
            notifyItemRangeInserted(startPosition, dataBean.size());
        }else{
            dataBeanList.addAll(dataBean);
            notifyDataSetChanged();
        }
    }

    public void clearData(){
        // No notification is sent here; the next addData then finds the list empty and calls
        // notifyDataSetChanged, which redraws everything.
        dataBeanList.clear();
    }
}

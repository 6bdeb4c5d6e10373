/*
 * RecyclerView adapter for the rows of one message box. A system row (state equal to
 * SYSTEM_MSG_BOX) shows a title, content and a fixed icon; a conversation row shows a nickname,
 * the last message and an avatar loaded by Glide. A tap starts SystemMsgActivity or the chat
 * screen with the row's fields as extras. A long press points the one shared confirm dialog at
 * that row and shows it. Confirming posts a delete through OkGo with the login read at
 * construction; on success the row is removed from mDatas and an EventBus event asks for the
 * unread count to be refreshed.
 */
package com.lorderex.bansui.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.message.activity.SystemMsgActivity;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.utils.BaseRecycleAdapter;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of one message box. A conversation row opens the chat with that user; a row of the system
 * box opens SystemMsgActivity. A long press asks to delete the row.
 */
public class MsgBoxAdapter extends BaseRecycleAdapter<MessageBean.DataBean, MsgBoxAdapter.MsgBoxViewHolder> {

    /**
     * Box number of the system messages. MessagePresenter stamps every row with the box it was
     * requested for, so a row of this box is a system message.
     */
    public static final int SYSTEM_MSG_BOX = 5;

    /**
     * Built once in the constructor, so MsgChildFragment can always dismiss it.
     */
    public AlertDialog msgDelDialog;
    /**
     * Read once from preferences when the adapter is built; null makes deleteMessage return
     * without sending anything.
     */
    private LoginBean mLoginBean;

    public MsgBoxAdapter(Activity activity) {
        super(activity);
        mLoginBean = (LoginBean) SPUtils.getInstance(activity).getObjectPreferences("login");
        // Created once and reused by every row; only the listener on its confirm button changes
        // with each long press.
        msgDelDialog = new AlertDialog.Builder(activity)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        msgDelDialog.setText(R.id.confirm_title_tv, "删除消息");
        msgDelDialog.setText(R.id.confirm_content_tv, "确定删除该消息吗？");
        // Cancel only dismisses the dialog. The confirm button gets its listener later, when a row
        // is long-pressed.
        msgDelDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDelDialog.dismiss();
            }
        });
    }

    @Override
    public MsgBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_box, parent, false);
        return new MsgBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgBoxViewHolder holder, int position) {
        // dataBean and isSystem are final, so the listeners set below keep this row's own data
        // even after the holder is rebound to another position.
        final MessageBean.DataBean dataBean = mDatas.get(position);
        final boolean isSystem = dataBean.getState() == SYSTEM_MSG_BOX;
        // A system row shows its title and content, a conversation row the other user's nickname
        // and last msg.
        holder.mNameTv.setText(isSystem ? dataBean.getTitle() : dataBean.getNickname());
        holder.mContentTv.setText(isSystem ? dataBean.getContent() : dataBean.getMsg());
        holder.mTimeTv.setText(dataBean.getSend_time());
        // is_read 1 means read; anything else shows the unread mark.
        holder.mUnreadTv.setVisibility(dataBean.getIs_read() == 1 ? View.GONE : View.VISIBLE);
        if (isSystem) {
            holder.mAvatarIv.setImageResource(R.drawable.icon_desktop);
        } else {
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk. The
            // default avatar shows while the image loads and also when the load fails.
            Glide.with(mActivity).load(dataBean.getAvatar()).placeholder(R.drawable.icon_home_defaultavatar).error(R.drawable.icon_home_defaultavatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mAvatarIv);
        }

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isSystem) {
                    intent = new Intent(mActivity, SystemMsgActivity.class);
                    intent.putExtra("setting_detailed_title", dataBean.getTitle());
                    intent.putExtra("setting_detailed_content", dataBean.getContent());
                    intent.putExtra("setting_detailed_send_time", dataBean.getSend_time());
                    intent.putExtra("id", dataBean.getId());
                } else {
                    intent = new Intent(mActivity, DefaultMessagesActivity.class);
                    intent.putExtra("user_name", dataBean.getNickname());
                    // The chat screen reads the uid as an int extra.
                    intent.putExtra("user_uid", dataBean.getUid());
                    intent.putExtra("avter", dataBean.getAvatar());
                    intent.putExtra("is_from_message_box", true);
                }
                mActivity.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is replaced on every long press, so the shared dialog always
                // deletes the row that was long-pressed last.
                msgDelDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(dataBean);
                        msgDelDialog.dismiss();
                    }
                });
                msgDelDialog.show();
                // Returning true consumes the long press, so the click listener does not also fire
                // and open the row.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * A system message is deleted by its id, a conversation by the other user's uid. On code 1 the
     * row leaves the list and the unread badge is refreshed.
     */
    private void deleteMessage(final MessageBean.DataBean dataBean) {
        if (mLoginBean == null) {
            return;
        }
        PostRequest postRequest;
        // Deleting a system row sends the logged-in uid plus the message id. Deleting a
        // conversation puts the other user's uid in the uid slot, so that request identifies the
        // account by token alone.
        if (dataBean.getState() == SYSTEM_MSG_BOX) {
            postRequest = OkGo.post(Urls.SYSTEM_DETAILSDEL)
                    .params("token", mLoginBean.getToken())
                    .params("uid", mLoginBean.getUid())
                    .params("id", dataBean.getId());
        } else {
            postRequest = OkGo.post(Urls.MSG_DEL)
                    .params("token", mLoginBean.getToken())
                    .params("uid", dataBean.getUid());
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                // Code 1 means success and 109 an expired token, the same codes the models check.
                // A reply Gson cannot parse gives null and goes to CodeState.
                if (codeBean != null && codeBean.getCode() == 1) {
                    ToastUtil.shortShow("删除消息成功");
                    // Looked up at reply time, because earlier deletes may have moved the row.
                    int position = mDatas.indexOf(dataBean);
                    if (position >= 0) {
                        mDatas.remove(position);
                        notifyItemRemoved(position);
                    }
                    // Posted after the row is removed, so subscribers recount the unread messages
                    // without it.
                    EventBus.getDefault().post(new MessageEvent("notify_refresh_unread_msg_count"));
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    TokenHelper.tokenEpire(mActivity);
                } else {
                    CodeState.showCodeState(codeBean);
                }
            }
        });
    }

    /**
     * Holds the five views of item_msg_box, found once per holder so that binding does no view
     * lookups.
     */
    class MsgBoxViewHolder extends RecyclerView.ViewHolder {
        ImageView mAvatarIv;
        TextView mNameTv;
        TextView mContentTv;
        TextView mTimeTv;
        TextView mUnreadTv;

        public MsgBoxViewHolder(View itemView) {
            super(itemView);
            mAvatarIv = (ImageView) findViewById(itemView, R.id.iv_near);
            mNameTv = (TextView) findViewById(itemView, R.id.tv_name);
            mContentTv = (TextView) findViewById(itemView, R.id.tv_content);
            mTimeTv = (TextView) findViewById(itemView, R.id.tv_time);
            mUnreadTv = (TextView) findViewById(itemView, R.id.tv_unred);
        }
    }
}

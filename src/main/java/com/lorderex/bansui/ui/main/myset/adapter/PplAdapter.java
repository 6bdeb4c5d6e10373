/*
 * Shows a list of users as rows with avatar, nickname, "age/city" text and a badge that appears
 * only when vip_level is 4. Tapping a row opens OtherHomeActivity for that user. Tapping the share
 * text posts the stored token, the user's uid and a fixed status of "2" to
 * Urls.QCLOUD_OP_PRIVATE2OTHER. On a reply whose code is 1, the adapter drops that user's row and
 * posts a "ppl_authority" MessageEvent on the default EventBus. setToken should be called before
 * any share tap, because the request reads mToken at tap time.
 */
package com.lorderex.bansui.ui.main.myset.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.BaseRecycleAdapter;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * The list mDatas and the host mActivity are inherited from BaseRecycleAdapter rather than
 * declared here.
 */
public class PplAdapter extends BaseRecycleAdapter<HomeBean.DataBean, PplAdapter.ScreenRosterViewHolder> {


    public PplAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ScreenRosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_roster, parent, false);
        return new ScreenRosterViewHolder(view);
    }

    /**
     * Read inside the share click handler, not at bind time, so a later setToken also applies to
     * rows that are already bound.
     */
    private String mToken;

    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public int getItemCount() {
        // The count follows mDatas directly, so every change to that list needs a matching notify
        // call, as the removal after a share does.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ScreenRosterViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final HomeBean.DataBean dataBean = mDatas.get(position);
        holder.mUserNameTv.setText(dataBean.getNickname());
        // For example, age 25 and city "Paris" give "25/Paris". By Java string concatenation, a
        // null city prints as the text null.
        holder.mUserAgeTv.setText(dataBean.getAge() + "/" + dataBean.getCity());
        ImageLoader.loadToUrl(mActivity, holder.mUserHeaderIv, dataBean.getAvatar());
        // Only a level of exactly 4 shows the badge; any other level, such as 3 or 5, hides it
        // with GONE, so it takes no space.
        boolean isVip = dataBean.getVip_level() == 4 ? true : false;
        holder.mVipLayout.setVisibility(isVip ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled holder opens the user of the row it now shows.
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  nickname = dataBean.getNickname();
                int userUid = dataBean.getUid();
                String avatar = dataBean.getAvatar();
                Intent intent = new Intent(mActivity, OtherHomeActivity.class);
                intent.putExtra("user_name", nickname);
                // The uid travels as a String extra, so the receiving activity must read it as
                // one.
                intent.putExtra("user_uid", String.valueOf(userUid));
                intent.putExtra("avter", avatar);
                mActivity.startActivity(intent);
            }
        });
        // Computed once per bind so the share handler below captures this row's uid.
        final String uid = String.valueOf(dataBean.getUid());
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("token", mToken);
                params.put("uid", uid);
                params.put("status", "2");
                PostRequest request = OkGo.post(Urls.QCLOUD_OP_PRIVATE2OTHER).params(params);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // If parsing yields null or any code other than 1, the list is left
                        // unchanged and no event is posted.
                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                        if (codeBean != null && codeBean.getCode() == 1) {
                            // The row is looked up when the response arrives, not at bind time,
                            // because rows may have shifted or the holder been reused meanwhile.
                            int position = PplAdapter.this.mDatas.indexOf(dataBean);
                            // indexOf gives -1 when the item is already gone, for example when two
                            // share replies for the same row both succeed; the second one then
                            // removes nothing.
                            if (position >= 0) {
                                PplAdapter.this.mDatas.remove(position);
                                PplAdapter.this.notifyItemRemoved(position);
                            }
                            // Posted whenever the code is 1, even if the row had already been
                            // removed.
                            EventBus.getDefault().post(new MessageEvent("ppl_authority"));
                        }
                    }
                });
            }
        });
    }


    /**
     * Looks up its child views once, when the holder is created, so each bind only sets their
     * values.
     */
    public class ScreenRosterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mUserHeaderIv;
        private ImageView mVipIcon;
        private TextView mUserNameTv;
        private TextView mUserAgeTv;
        private TextView tv_share;
        private final RelativeLayout mItemLayout;
        private final LinearLayout mVipLayout;

        public ScreenRosterViewHolder(View itemView) {
            super(itemView);
            mUserHeaderIv = (ImageView) findViewById(itemView, R.id.iv_near);
            mUserNameTv = (TextView) findViewById(itemView, R.id.tv_name);
            mUserAgeTv = (TextView) findViewById(itemView, R.id.tv_age);
            mVipIcon = (ImageView) findViewById(itemView, R.id.civ_vip);
            tv_share = (TextView) findViewById(itemView, R.id.tv_share);
            mItemLayout = (RelativeLayout) findViewById(itemView, R.id.item_layout);
            mVipLayout = (LinearLayout) findViewById(itemView, com.lorderex.bansui.R.id.vip_layout);
        }
    }
}

/*
 * Fills a RecyclerView with user rows from mDatas, the list kept by BaseRecycleAdapter. Each row
 * shows nickname, age and city, signature, avatar and a follow icon, plus a VIP badge when
 * vip_level is 4. Tapping the row opens OtherHomeActivity for that user; tapping the icon posts a
 * follow or unfollow request through OkGo with the token given to setToken. A successful reply
 * updates is_follow in every matching row and the icon's state, and a successful unfollow also
 * calls the IUnfollowListener if one is set.
 */
package com.lorderex.bansui.ui.main.home.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.utils.BaseRecycleAdapter;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeAdapter extends BaseRecycleAdapter<HomeBean.DataBean, HomeAdapter.HomeViewHolder> {
    /**
     * Optional; called only after a successful unfollow.
     */
    private IUnfollowListener mIUnfollowListener;
    /**
     * Sent with each follow request; while it is null, icon taps send nothing.
     */
    private String mToken;


    public interface IUnfollowListener{
        void onUnfollow();
    }

    public HomeAdapter(Activity activity) {
        super(activity);
    }

    public void setIUnfollowListener(IUnfollowListener iUnfollowListener){
        mIUnfollowListener = iUnfollowListener;
    }

    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHomeNear = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_near, parent, false);
        return new HomeViewHolder(viewHomeNear);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The final copy is captured by the click listeners below, so they act on the entry bound
        // at this moment.
        final HomeBean.DataBean dataBean = mDatas.get(position);
        int is_follow = dataBean.getIs_follow();
        holder.mUserNameTv.setText(dataBean.getNickname());
        // An age of 0 shows the placeholder text in its place; e.g. age 25 in city X reads
        // "25岁/X".
        holder.mUserAgeTv.setText((dataBean.getAge() == 0 ? "未填写" : dataBean.getAge()) + "岁/" + dataBean.getCity());
        holder.mUserContentTv. setText(dataBean.getSignature());

        // The default avatar shows while loading and after a failed load; ALL caches both the
        // source and the resized image on disk.
        Glide.with(mActivity).load(dataBean.getAvatar()).placeholder(R.drawable.icon_home_defaultavatar).error(R.drawable.icon_home_defaultavatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mUserHeaderIv);
        // Only is_follow 1 counts as followed; any other value leaves the icon unselected.
        holder.mLikeIcon.setSelected(is_follow == 1);
        // Only vip_level 4 shows the badge, and GONE takes it out of the layout.
        holder.mVipLayout.setVisibility(dataBean.getVip_level() == 4 ? View.VISIBLE: View.GONE);
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dataBean.getNickname();
                int uid = dataBean.getUid();
                String avter = dataBean.getAvatar();
                // The uid is passed as a string under "user_uid", together with the VIP level.
                Intent intent = new Intent(mActivity, OtherHomeActivity.class);
                intent.putExtra("user_name", name);
                intent.putExtra("user_uid", String.valueOf(uid));
                intent.putExtra("avter", avter);
                intent.putExtra("vip_level", dataBean.getVip_level());
                mActivity.startActivity(intent);
            }
        });

        // Kept as a string because the requests send it that way and the success handlers compare
        // it with each row's uid.
        final String uid = String.valueOf(dataBean.getUid());
        holder.mLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses the icon's current state; a successful request also stores
                // the new is_follow in the row's data, so a rebound row shows it too.
                boolean selected = v.isSelected();
                if(selected){
                    unfollowUser(uid, mToken, v);
                }else {
                    followUser(uid, mToken, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Each entry in mDatas is one row.
        return mDatas.size();
    }

    /**
     * Does nothing when token is null. The icon becomes selected, and the row's is_follow 1, only
     * when the server answers code 1. Other replies show the server message, or "服务器出错" when
     * the body cannot be parsed. Transport errors only reach the default onError.
     */
    public void followUser(String otherUid, String token, final View view){
        if(token != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token",token);
            params.put("uid",otherUid);
            OkGo.post(Urls.USER_FOLLOW).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                    if(codeBean != null && codeBean.getCode() == 1){
                        // Every row with this uid is updated, so repeated entries for one user
                        // stay in step; only the tapped icon changes at once.
                        for (HomeBean.DataBean d : mDatas) if (String.valueOf(d.getUid()).equals(otherUid)) d.setIs_follow(1);
                        view.setSelected(true);
                    }else {
                        CodeState.codeState(codeBean != null ? codeBean.getMessage() :"服务器出错");
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        }
    }

    /**
     * Mirrors followUser against the unfollow endpoint: a null token sends nothing, and on code 1
     * every row with this uid gets is_follow 0 and the icon is deselected, while other replies
     * show the server message or the fallback text.
     */
    public void unfollowUser(String otherUid, String token, final View view){
        if(token != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token",token);
            params.put("uid",otherUid);
            OkGo.post(Urls.USER_UNFOLLOW).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                    if(codeBean != null && codeBean.getCode() == 1){
                        // Runs before the data and icon change, so a listener that reads mDatas
                        // still sees is_follow 1 for this user.
                        if(mIUnfollowListener != null) mIUnfollowListener.onUnfollow();
                        for (HomeBean.DataBean d : mDatas) if (String.valueOf(d.getUid()).equals(otherUid)) d.setIs_follow(0);
                        view.setSelected(false);
                    }else {
                        CodeState.codeState(codeBean != null ? codeBean.getMessage() :"服务器出错");
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Transport errors get only the default handling; the icon and data stay
                    // unchanged.
                    super.onError(call, response, e);
                }
            });
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets values.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder{
        private ImageView mUserHeaderIv;
        private TextView mUserNameTv;
        private TextView mUserAgeTv;
        private TextView mUserContentTv;
        private ImageView mVipIcon;
        private ImageView mLikeIcon;
        private RelativeLayout mItemLayout;
        private LinearLayout mVipLayout;
        private LinearLayout distanceLayout;
        private TextView distanceTv;

        public HomeViewHolder(View itemView) {
            super(itemView);
            mUserHeaderIv = (ImageView) findViewById(itemView, R.id.iv_near);
            mUserNameTv = (TextView) findViewById(itemView, R.id.tv_name);
            mUserAgeTv = (TextView) findViewById(itemView, R.id.tv_age);
            mUserContentTv = (TextView) findViewById(itemView, R.id.tv_content);
            mVipIcon = (ImageView) findViewById(itemView, R.id.civ_vip);
            mLikeIcon = (ImageView) findViewById(itemView, R.id.iv_like);
            mItemLayout = (RelativeLayout) findViewById(itemView, R.id.item_layout);
            mVipLayout = (LinearLayout) findViewById(itemView, R.id.vip_layout);
            distanceLayout = (LinearLayout) findViewById(itemView, R.id.distance_layout);
            distanceTv = (TextView) findViewById(itemView, R.id.distance_tv);
        }
    }

}

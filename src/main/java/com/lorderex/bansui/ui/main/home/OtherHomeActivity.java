/*
 * Shows another user's profile: a zoomable cover header, basic profile text, grouped photo grids,
 * and buttons to chat, follow or unfollow, and open a detail page. The user's id, name, avatar and
 * VIP level come from intent extras, and without extras the activity closes at once. Loading is
 * chained through OtherPhotoPresenter: initView requests the profile, onOtherInfo fills the header
 * and then requests the photos, and onPhotoSuccess hands the photo groups to ListAdapter, which
 * builds one three-column GridRecyclerAdapter per group. Follow state is kept in the thumb
 * button's selected flag, which only onOtherInfo, onFollow and onUnFollow change.
 */
package com.lorderex.bansui.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.user.model.HomeOtherBean;
import com.lorderex.bansui.ui.user.model.OtherPhotoBean;
import com.lorderex.bansui.ui.user.presenter.OtherPhotoPresenter;
import com.lorderex.bansui.ui.user.view.IOtherPhotoView;
import com.lorderex.bansui.utils.DisplayUtil;
import com.lorderex.bansui.utils.Settings;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.widget.RoundImageView;
import com.lorderex.bansui.widget.SubListView;
import com.lorderex.bansui.widget.zoom.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OtherHomeActivity extends BaseActivity implements IOtherPhotoView{
    @BindView(R.id.ib_header_back)
    ImageView mIbHeaderBack;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.view_titlebar)
    RelativeLayout mViewTitlebar;
    @BindView(R.id.pull_zoom_scroll_view)
    PullToZoomScrollViewEx mPullZoomScrollView;
    @BindView(R.id.chat_btn)
    ImageView mChatBtn;
    /**
     * Selected means the viewed user is followed; a tap reads this flag to choose between follow
     * and unfollow.
     */
    @BindView(R.id.thumb_btn)
    ImageView mThumbBtn;

    private ImageView mZoomImageView;
    private TextView mOtherUserNameTv;
    private TextView mOtherAgeTv;
    private TextView mOtherSignatureTv;
    private TextView mOtherCityTv;
    private SubListView mSubListView;
    private TextView mRecentLoginTimeTv;
    private TextView mRegisterTimeTv;
    private ListAdapter mListAdapter;
    private String mUserName;
    /**
     * VIP level from the extras; getInt gives 0 when the extra is absent, and only the value 4
     * shows the senior flag.
     */
    private int mVipLevel;
    private RelativeLayout mSeniorFlag;
    /**
     * User id as a string; sent to every presenter call and passed on to other screens, and it
     * must parse as an int for the chat button.
     */
    private String mUid;
    private OtherPhotoPresenter mPresenter;
    /**
     * Profile returned by the presenter; null until onOtherInfo runs, and photo taps do nothing
     * while it is null.
     */
    private HomeOtherBean mHomeOtherBean;
    /**
     * Avatar read from the avter extra and passed on unchanged to the chat and photo screens.
     */
    private String mUserAvatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);

        // Binding has to happen before initView, which uses the bound scroll view and title.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no user id to load, so the screen closes; finish() does not end
        // this method, hence the return.
        if(bundle == null){
            finish();
            return;
        }
        mVipLevel = bundle.getInt("vip_level");
        mUserName = bundle.getString("user_name");
        mUid = bundle.getString("user_uid");
        mUserAvatar = bundle.getString("avter");
        // The header spans the display width and is 265 dp tall, converted to pixels for the
        // current screen density.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(Settings.DISPLAY_WIDTH, DisplayUtil.dp2px(this, 265.0F));
        this.mPullZoomScrollView.setHeaderLayoutParams(headerLayoutParams);
        this.mPullZoomScrollView.setZoomEnabled(true);
        // The three parts are inflated without a parent, their child views are looked up first,
        // and only then are they handed to the scroll view.
        View headView = LayoutInflater.from(this).inflate(R.layout.zoom_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.zoom_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.zoom_other_content_view, null, false);
        this.mZoomImageView = ((ImageView) zoomView.findViewById(R.id.iv_zoom));
        this.mOtherUserNameTv = ((TextView) contentView.findViewById(R.id.other_user_name));
        this.mOtherAgeTv = ((TextView) contentView.findViewById(R.id.other_age));
        this.mOtherSignatureTv = ((TextView) contentView.findViewById(R.id.other_signature));
        this.mOtherCityTv = ((TextView) contentView.findViewById(R.id.other_city));
        this.mSubListView = ((SubListView) contentView.findViewById(R.id.other_sub_list_view));
        this.mRecentLoginTimeTv = ((TextView) contentView.findViewById(R.id.recent_login_time));
        this.mRegisterTimeTv = ((TextView) contentView.findViewById(R.id.register_time));
        RelativeLayout check_other_data_btn = (RelativeLayout) contentView.findViewById(R.id.check_other_data_btn);
        this.mSeniorFlag = ((RelativeLayout) headView.findViewById(R.id.senior_flag));

        // Example: vip_level 4 shows the flag; 3, or a missing extra read as 0, hides it so it
        // takes no space.
        this.mSeniorFlag.setVisibility( mVipLevel == 4 ? View.VISIBLE : View.GONE);

        this.mPullZoomScrollView.setHeaderView(headView);
        this.mPullZoomScrollView.setZoomView(zoomView);
        this.mPullZoomScrollView.setScrollContentView(contentView);

        // The title uses the name from the extras right away, before the profile has loaded.
        this.mHeaderTitle.setText(mUserName);
        mListAdapter = new ListAdapter();
        this.mSubListView.setAdapter(this.mListAdapter);

        mPresenter = new OtherPhotoPresenter(this,this);
        // Starts the load chain; photos are only requested later, from onOtherInfo.
        mPresenter.LoadOtherInfo(mUid);


        // The detail page receives only the name and id, not the loaded profile.
        check_other_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherHomeActivity.this,OtherDataActivity.class);
                intent.putExtra("user_name",mUserName);
                intent.putExtra("user_uid",mUid);
                startActivity(intent);
            }
        });
    }

    /**
     * The title bar, title text and bottom button layout are bound here but match no case, so taps
     * on them do nothing.
     */
    @OnClick({R.id.view_titlebar, R.id.ib_header_back, R.id.header_title, R.id.bottom_btn_layout, R.id.chat_btn, R.id.thumb_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_header_back:
                finish();
                break;
            case R.id.chat_btn:
                Intent intent = new Intent(this, DefaultMessagesActivity.class);
                intent.putExtra("user_name",mUserName);
                // The chat screen gets the id as an int; a null or non-numeric mUid makes parseInt
                // throw NumberFormatException here.
                intent.putExtra("user_uid",Integer.parseInt(mUid));
                intent.putExtra("avter", mUserAvatar);
                startActivity(intent);
                break;
            case R.id.thumb_btn:
                // The button is not toggled here; its selected state changes only when the
                // presenter reports success through onFollow or onUnFollow.
                boolean isSelected = view.isSelected();
                if(isSelected){
                    mPresenter.unFollowUser(mUid);
                }else{
                    mPresenter.followUser(mUid);
                }
                break;
        }
    }

    /**
     * Called after LoadOtherPhotoData, which onOtherInfo requests; replaces every photo group in
     * the list.
     */
    @Override
    public void onPhotoSuccess(List<OtherPhotoBean> otherPhotoBeans) {

        mListAdapter.setPictureDataBeanList(otherPhotoBeans);
    }

    @Override
    public void onOtherInfo(HomeOtherBean homeOtherBean) {
        //加载相片信息
        mPresenter.LoadOtherPhotoData(mUid);
        // Stored before parsing, so the profile can be passed to the photo screen even if a field
        // below fails.
        this.mHomeOtherBean = homeOtherBean;
        // Any exception here, such as a null user_info, is printed and swallowed; views set before
        // the failing call keep their new values and the rest keep their old ones.
        try{
            HomeOtherBean.UserInfoBean data = homeOtherBean.getUser_info();
            int isFollow = homeOtherBean.getIs_follow();
            String nickName = data.getNickname();
            int age = data.getAge();
            String cityName = data.getCity();
            String coverMap = data.getCovermap();
            String registerTimeStr = data.getReg_time();
            String recentTimeStr = data.getLast_time();

            // A failed or missing cover URL shows the default avatar drawable instead, cropped to
            // fill the zoom view.
            Glide.with(this).load(coverMap).error(R.drawable.icon_home_defaultavatar).centerCrop().into(this.mZoomImageView);

            this.mOtherUserNameTv.setText(nickName);
            String signature = data.getSignature();
            // Age 0 means not filled in and shows the placeholder text; any other value, such as
            // 25, is shown with the age unit appended.
            this.mOtherAgeTv.setText(age == 0 ? "未填写" : age + "岁");

            // An empty signature falls back to the default_signature string; an empty city shows
            // the same placeholder as a zero age.
            this.mOtherSignatureTv.setText(StringUtils.isEmpty(signature) ? getResources().getString(R.string.default_signature) : signature);
            this.mOtherCityTv.setText(StringUtils.isEmpty(cityName) ? "未填写" : cityName);

            mRecentLoginTimeTv.setText(recentTimeStr);
            mRegisterTimeTv.setText(registerTimeStr);

            // Only is_follow 1 counts as followed; 0 or any other value leaves the button
            // unselected.
            boolean isMyFollow = isFollow!=1?false:true;

            mThumbBtn.setSelected(isMyFollow);

        }catch(Exception e){
           e.printStackTrace();
        }




    }

    @Override
    public void onFollow() {
        mThumbBtn.setSelected(true);
        // Tells other EventBus subscribers that the follow state changed; onUnFollow posts the
        // same event.
        MessageEvent event = new MessageEvent("search_action_notify_home_update");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUnFollow() {
        mThumbBtn.setSelected(false);
        MessageEvent event = new MessageEvent("search_action_notify_home_update");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows one group's photos: the visible ones as images, or, when none are visible but a total
     * is known, that many locked cells.
     */
    private class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.GridRecyclerViewHolder> {
        private List<OtherPhotoBean.ImgInfoBean> mImgInfoBeanList;
        //设置照片总个数
        private int mImageTotal;

        public GridRecyclerAdapter(List<OtherPhotoBean.ImgInfoBean> imgInfoBeanList,int imageTotal) {
            this.mImgInfoBeanList = imgInfoBeanList;
            this.mImageTotal = imageTotal;
        }

        @Override
        public GridRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_grid_layout, parent, false);
            return new GridRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridRecyclerViewHolder holder, int position) {

            // Positions past the visible list are locked cells; getItemCount returns the list size
            // whenever the list is non-empty, so this else branch runs only when the list is
            // empty.
            if(position < mImgInfoBeanList.size()){

                final OtherPhotoBean.ImgInfoBean imgInfoBean = mImgInfoBeanList.get(position);

                Glide.with( OtherHomeActivity.this).load(imgInfoBean.getUrl()).into(holder.mPublicImageView);

                // Holders are reused, so the lock overlay is hidden here in case this holder
                // showed a locked cell before.
                holder.mPrivateImageView.setVisibility(View.GONE);

                // The tapped photo's URL is passed as cur_photo_index_str with the private flag
                // false; nothing opens until the profile has loaded.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到相应的相片页面
                        if(mHomeOtherBean!=null){
                            Intent intent = new Intent(OtherHomeActivity.this,OtherPhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("other_home_data_bean",mHomeOtherBean);
                            bundle.putString("user_uid",mUid);
                            bundle.putString("user_name",mUserName);
                            bundle.putString("avter",mUserAvatar);
                            bundle.putString("cur_photo_index_str",imgInfoBean.getUrl());
                            bundle.putBoolean("jump_other_private_photo",false);
                            intent.putExtra("other_home_bundle",bundle);
                            startActivity(intent);
                        }
                    }
                });
            }else {
                //有锁
                holder.mPrivateImageView.setVisibility(View.VISIBLE);


                // Locked cells open the same photo screen with the private flag true and no
                // current photo.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mHomeOtherBean!=null){
                            Intent intent = new Intent(OtherHomeActivity.this,OtherPhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("other_home_data_bean",mHomeOtherBean);
                            bundle.putBoolean("jump_other_private_photo",true);
                            bundle.putString("user_name",mUserName);
                            bundle.putString("avter",mUserAvatar);
                            bundle.putString("user_uid",mUid);
                            intent.putExtra("other_home_bundle",bundle);
                            startActivity(intent);
                        }
                    }
                });




            }


        }

        @Override
        public int getItemCount() {

            // Example: 3 visible images give 3 whatever the total; none visible with a total of 5
            // give 5 locked cells; none visible with a total of 0 give 0.
            return mImgInfoBeanList.size()==0?mImageTotal==0?mImgInfoBeanList.size():mImageTotal:mImgInfoBeanList.size();
        }

        public  class GridRecyclerViewHolder extends RecyclerView.ViewHolder {
            private RoundImageView mPublicImageView;
            private RoundImageView mPrivateImageView;

            public GridRecyclerViewHolder(View itemView) {
                super(itemView);
                mPublicImageView = (RoundImageView) itemView.findViewById(R.id.photo_view);
                mPrivateImageView = (RoundImageView) itemView.findViewById(R.id.private_view);
            }
        }
    }


    /**
     * Lists the photo groups; each row holds the group title and a grid of that group's photos.
     */
    private class ListAdapter extends BaseAdapter {
        private List<OtherPhotoBean> mPictureDataBeanList = new ArrayList<>();

        public ListAdapter() {
            super();
        }

        /**
         * Replaces the whole list rather than appending to it; a null argument makes addAll throw.
         */
        public void setPictureDataBeanList(List<OtherPhotoBean> photoBeanList) {

            if (mPictureDataBeanList.size() > 0) {
                mPictureDataBeanList.clear();
            }

            mPictureDataBeanList.addAll(photoBeanList);

            // Without this the list would keep showing the old rows after the data is replaced.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPictureDataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // Rows are recycled: a new row is inflated only when none is offered, and the Holder
            // in its tag saves repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.photo_type_title);
                holder.gvImgs = (RecyclerView) convertView.findViewById(R.id.photo_recycler_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            OtherPhotoBean photoBean = mPictureDataBeanList.get(position);
            // The title is the group name followed directly by the max_photo_num string, with no
            // separator added.
            holder.title.setText(photoBean.getName() + OtherHomeActivity.this.getResources().getString(R.string.max_photo_num));
            // A new three-column layout manager and a new adapter are made on every bind, so a
            // recycled row never shows the previous group's photos.
            GridLayoutManager layoutManager = new GridLayoutManager(OtherHomeActivity.this,3);
            holder.gvImgs.setLayoutManager(layoutManager);
            GridRecyclerAdapter adapter = new GridRecyclerAdapter(photoBean.getImg_info(),photoBean.getImg_total());
            holder.gvImgs.setAdapter(adapter);
            return convertView;
        }
    }

    /**
     * Row views cached in each list row's tag so getView can skip the lookups on reuse.
     */
    private class Holder {
        TextView title;
        RecyclerView gvImgs;
    }
}

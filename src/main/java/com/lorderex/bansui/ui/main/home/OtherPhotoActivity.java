/*
 * Shows another user's photos in a swipeable pager, with one extra page for their private photos
 * when they have any. It is opened with a bundle under "other_home_bundle" that carries the photo
 * data bean, the user's uid, name and avatar, the URL of the photo to start on, and a flag to
 * start on the private page. onCreate binds the views, then initIntent reads the bundle and
 * creates the presenter and adapter, and setDataForViewPager fills the adapter and picks the
 * starting page. The private page's button goes to the presenter, and the IUserOtherView callbacks
 * open either a chat with the user or the membership screen.
 */
package com.lorderex.bansui.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.main.home.presenter.UserOtherPresenter;
import com.lorderex.bansui.ui.main.home.view.IUserOtherView;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.user.model.HomeOtherBean;
import com.lorderex.bansui.utils.DisplayUtil;
import com.lorderex.bansui.widget.HackyViewPager;
import com.lorderex.bansui.widget.OtherUserLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherPhotoActivity extends BaseActivity implements IUserOtherView{
    @BindView(R.id.header_title) TextView mHeaderTitle;
    @BindView(R.id.ib_header_back) ImageView mIbHeaderBack;
    @BindView(R.id.view_titlebar) RelativeLayout mViewTitlebar;
    @BindView(R.id.other_user_photo_view_pager) HackyViewPager mOtherUserPhotoViewPager;
    /**
     * Holds a photo URL, not a number; it is looked up in mCurPosHashMap to find the starting
     * page.
     */
    private String mCurPhotoIndexStr;
    private String mOtherUid;
    private String mUserName;
    private String mUserAvatar;
    /**
     * Maps each public photo URL to its pager position; if two photos share a URL, the later
     * position wins.
     */
    private HashMap<String, Integer> mCurPosHashMap;
    private OtherHomeAdapter mOtherHomeAdapter;
    private UserOtherPresenter mPresenter;
    /**
     * When true the pager opens on the private-photo page instead of the photo named by
     * mCurPhotoIndexStr.
     */
    private boolean mIsJumpOtherPrivatePhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_photo);
        ButterKnife.bind(this);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the bundle the activity finishes before the presenter, adapter or map are
        // created.
        Bundle otherUserBundle = intent.getBundleExtra("other_home_bundle");
        if(otherUserBundle == null) {
            finish();
            return;
        }
        mCurPosHashMap = new HashMap<>();
        mPresenter = new UserOtherPresenter(this);
        mOtherHomeAdapter = new OtherHomeAdapter();
        mOtherUserPhotoViewPager.setAdapter(mOtherHomeAdapter);
        // The 20 dp gap between pages is converted to pixels for the current screen.
        mOtherUserPhotoViewPager.setPageMargin(DisplayUtil.dp2px(this, 20));
        mCurPhotoIndexStr = otherUserBundle.getString("cur_photo_index_str");
        mOtherUid = otherUserBundle.getString("user_uid");
        mUserName = otherUserBundle.getString("user_name");
        mUserAvatar = otherUserBundle.getString("avter");
        mIsJumpOtherPrivatePhoto = otherUserBundle.getBoolean("jump_other_private_photo", false);
        // Its nickname fills the title and its image lists fill the pager.
        HomeOtherBean homeOtherBean = (HomeOtherBean) otherUserBundle.getSerializable("other_home_data_bean");
        mHeaderTitle.setText(homeOtherBean.getUser_info().getNickname());
        setDataForViewPager(homeOtherBean);
    }

    private void setDataForViewPager(HomeOtherBean homeOtherBean) {
        List<HomeOtherBean.ImgInfoBean> img_info = homeOtherBean.getImg_info();
        // With a null or empty public list nothing is set, so the pager stays empty even if the
        // user has private photos.
        if(img_info != null && img_info.size() > 0){
            // The map is filled first so the start-page lookup below can use it; e.g. URLs a, b, c
            // map to 0, 1, 2.
            for(int i = 0; i < img_info.size(); i++){
                mCurPosHashMap.put(img_info.get(i).getUrl(), i);
            }
            mOtherHomeAdapter.setData(homeOtherBean);
            if (mIsJumpOtherPrivatePhoto) {
                // The private page sits right after the public photos, so with 3 public photos its
                // index is 3; ViewPager clamps an index past the end to the last page, which
                // happens when there is no private page.
                mOtherUserPhotoViewPager.setCurrentItem(img_info.size());
            } else {
                // A URL not in the map leaves the pager on its first page.
                if (mCurPosHashMap.get(mCurPhotoIndexStr) != null){
                    int curIndex = mCurPosHashMap.get(mCurPhotoIndexStr);
                    mOtherUserPhotoViewPager.setCurrentItem(curIndex);
                }
            }
        }
    }

    @Override
    public void onCheckPrivatePhoto() {
        Intent intent = new Intent(this, DefaultMessagesActivity.class);
        intent.putExtra("user_name", mUserName);
        // The uid arrives as a string in the bundle, but the chat screen receives it as an int.
        intent.putExtra("user_uid", Integer.parseInt(mOtherUid));
        intent.putExtra("avter", mUserAvatar);
        startActivity(intent);
    }

    @Override
    public void onJumpVip() {
        Intent intent = new Intent(this, MemberVipActivity.class);
        startActivity(intent);
    }

    /**
     * All pages are created up front in setData and kept in viewList; instantiateItem reuses the
     * view at each position and fills it either as a public photo or as the private-photo page.
     */
    class OtherHomeAdapter extends PagerAdapter {
        private HomeOtherBean mHomeOtherBean;
        /**
         * Page count: the public photos, plus one when the private count is positive.
         */
        private int mCreateItemCount;
        private List<OtherUserLayout> viewList;

        public OtherHomeAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                if (viewList != null) {
                    ViewGroup parent = (ViewGroup) viewList.get(position)
                            .getParent();
                    OtherUserLayout view = viewList.get(position);

                    // A view kept in viewList may still be attached to a parent, and adding an
                    // attached view throws, so it is detached first.
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    List<HomeOtherBean.ImgInfoBean> img_info = mHomeOtherBean.getImg_info();
                    int img_total = mHomeOtherBean.getImg_total();
                    int img_private_total = mHomeOtherBean.getImg_private_total();
                    // Positions below the public photo count are photo pages; the one after them
                    // is the private page.
                    if (position < img_info.size()) {
                        view.setCheckPrivatePhotoBtnVisibility(View.GONE);
                        // The counter uses img_total from the server rather than the list size,
                        // e.g. position 1 with img_total 5 reads "2/5".
                        view.setCurrentIndex((position + 1) + "/" + img_total);
                        view.setTypeName(img_info.get(position).getType_name());
                        view.setOtherUserImageUri(img_info.get(position).getUrl());
                    } else {
                        view.hideLoader();
                        view.setCheckPrivatePhotoBtnVisibility(View.VISIBLE);
                        view.setTypeName("私密图片");
                        view.setCurrentIndex("共有" + img_private_total + "张");
                        view.setICheckPrivatePhotoListener(new OtherUserLayout.ICheckPrivatePhotoListener() {
                            @Override
                            public void onCheckPhoto() {
                                mPresenter.checkPrivatePhoto(mOtherUid);
                            }
                        });
                    }

                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }
            } catch (Exception e) {
                // Any failure while filling a page is printed, and null is returned for that page.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only detaches the view; it stays in viewList for reuse when the page comes back.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mCreateItemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages from
            // viewList.
            return POSITION_NONE;
        }

        /**
         * Builds maxCount empty OtherUserLayout pages tied to this activity.
         */
        private List<OtherUserLayout> createItem(int maxCount) {
            List<OtherUserLayout> viewList = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                OtherUserLayout otherUserLayout = new OtherUserLayout(OtherPhotoActivity.this);
                viewList.add(otherUserLayout);
            }
            return viewList;
        }

        public void setData(@Nullable HomeOtherBean homeOtherBean) {
            mHomeOtherBean = homeOtherBean;
            List<HomeOtherBean.ImgInfoBean> imgInfoList = homeOtherBean.getImg_info();
            int imgPrivateTotal = homeOtherBean.getImg_private_total();
            if (imgInfoList != null) {
                // E.g. 4 public and 2 private photos give 5 pages, and 4 public with 0 private
                // give 4; with a null public list the count and views keep their old values.
                mCreateItemCount = imgPrivateTotal >0 ? imgInfoList.size() + 1 : imgInfoList.size();
                viewList = createItem(mCreateItemCount);
            }
            // Notifies even when the list was null, so the pager re-reads the count.
            notifyDataSetChanged();
        }
    }

    /**
     * Only the back button is bound here, and it closes the screen.
     */
    @OnClick(R.id.ib_header_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_header_back:
                finish();
                break;
        }
    }
}

/*
 * Shows the user's own photos in a swipeable pager and lets the user delete the shown photo or
 * make it the avatar. The screen opens from a bundle carrying the home data, the user name and the
 * URL of the photo to start on. Delete goes through a confirm dialog to the presenter; its success
 * reloads the home page, and that reload replaces the pager contents and closes the loading
 * dialog. Setting the avatar downloads the shown photo into Glide's cache, crops it square with
 * UCrop, asks the presenter for an upload signature, uploads the crop with the COS client, then
 * has the presenter store the uploaded URL together with the original photo URL. Results reach
 * other screens as EventBus messages, and mImgInfoBeanList is shared by the pager listener, both
 * dialogs and the reload callback.
 */
package com.lorderex.bansui.ui.main.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.main.personal.UserInfoView;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.main.personal.model.UserPhotoBean;
import com.lorderex.bansui.ui.main.personal.presenter.UserInfoPresenter;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.utils.DisplayUtil;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.UserInfoLayout;
import com.lorderex.bansui.widget.dialog.AlertDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements UserInfoView so the presenter created in initIntent can deliver its results to the
 * on... callbacks below.
 */
public class MyPhotoActivity extends BaseActivity implements UserInfoView {

    @BindView(R.id.set_avatar_btn)
    TextView setAvatarBtn;
    @BindView(R.id.delete_photo_btn)
    ImageView deletePhotoBtn;
    @BindView (R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.view_titlebar)
    RelativeLayout mViewTitlebar;
    @BindView(R.id.photo_view_pager)
    ViewPager mPhotoViewPager;
    @BindView(R.id.ib_header_back)
    ImageView mIbHeaderBack;
    @BindView(R.id.add_photo_btn)
    LinearLayout addPhotoBtn;

    private Unbinder mUnbinder;
    /**
     * Maps each photo URL to its index and is built once in setDataForViewPager, only to turn the
     * starting URL into a page; with duplicate URLs the last index wins, and reloads do not
     * rebuild it.
     */
    private HashMap<String,Integer>mCurHashMap;
    /**
     * Holds the URL from the bundle that is looked up in mCurHashMap to choose the first page.
     */
    private String mCurPhotoIndexStr;
    private List<MyHomeBean.ImgInfoBean> mImgInfoBeanList;
    private UserHomeAdapter mUserHomeAdapter;
    /**
     * URL of the photo picked as avatar, kept from the confirm tap until the upload succeeds so
     * setUserAvatar receives it beside the uploaded URL; a second pick before then overwrites it.
     */
    private String mCurCoverMap;
    private UserInfoPresenter mPresenter;
    /**
     * Shown when a delete is confirmed and dismissed only in onLoadMyHomeData after the reload.
     */
    private AlertDialog mProgressDialog;
    /**
     * One dialog serves both delete and set-avatar, so each use resets its two texts and both
     * button listeners before showing.
     */
    private AlertDialog mConfirmDialog;
    private COSClient mCosclient;
    /**
     * Every crop writes to this same name in the cache dir, replacing the previous crop.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "sample_crop_image";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        // Views must be bound before initIntent, which writes to the title and pager.
        mUnbinder = ButterKnife.bind(this);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        Bundle my_home_bundle = intent.getBundleExtra("my_home_bundle");
        // Without the bundle the screen closes before the presenter, adapter and dialogs are
        // created.
        if (my_home_bundle == null) {
            finish();
        }else {
            // Order matters: the adapter must be set on the pager before setDataForViewPager calls
            // setData and setCurrentItem.
            initCosConfig();
            initUI();
            mPresenter = new UserInfoPresenter(this,this);
            mUserHomeAdapter = new UserHomeAdapter();
            mPhotoViewPager.setAdapter(mUserHomeAdapter);
            // The 20dp gap between pages is converted to pixels for the pager.
            mPhotoViewPager.setPageMargin(DisplayUtil.dp2px(this, 20));
            mCurPhotoIndexStr = my_home_bundle.getString("cur_photo_index_str");
            MyHomeBean homeBean = (MyHomeBean) my_home_bundle.getSerializable("my_home_data_bean");
            String userName = my_home_bundle.getString("user_name");
            mHeaderTitle.setText(userName);
            setDataForViewPager(homeBean);
        }
    }

    private void setDataForViewPager(MyHomeBean homeBean) {
        // A null bean leaves the pager empty and attaches no page listener.
        if (homeBean != null) {
            mCurHashMap = new HashMap<>();
            mImgInfoBeanList = homeBean.getImg_info();
            // Delete is enabled only while there is at least one photo.
            deletePhotoBtn.setSelected(mImgInfoBeanList.size()>0);
            deletePhotoBtn.setClickable(mImgInfoBeanList.size()>0);
            for (int i = 0; i < mImgInfoBeanList.size(); i++) {
               String url =  mImgInfoBeanList.get(i).getUrl();
               mCurHashMap.put(url,i);
            }
            mUserHomeAdapter.setData(mImgInfoBeanList);
            // Example: URLs [a, b, c] with starting URL b give index 1, so page 1 opens; an
            // unknown URL leaves page 0 and the avatar button as the layout set it.
            Integer curIndex = mCurHashMap.get(mCurPhotoIndexStr);
            if (curIndex != null) {
                // setData runs first so the pager already has a count to jump to.
                mPhotoViewPager.setCurrentItem(curIndex);
                int status = mImgInfoBeanList.get(curIndex).getStatus();
                setAvatarBtn.setSelected(status != 2);
                setAvatarBtn.setClickable(status != 2);
            }
            mPhotoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against positions past a list that a reload made shorter.
                    if (position < mImgInfoBeanList.size()) {
                        int status = mImgInfoBeanList.get(position).getStatus();
                        setAvatarBtn.setSelected(status != 2);
                        setAvatarBtn.setClickable(status != 2);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initCosConfig() {
        String appid = "YOUR_COS_APP_ID";
        Context appContext = getApplicationContext();// 应用的上下文
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_GZ);

        // Created once per screen and used by every upload in onPhotoSignLoadSuccess.
        mCosclient = new COSClient(appContext,appid, config,null);

    }

    private void initUI() {
        // Both dialogs are built once, 300 wide, and reused for every confirm and every delete.
        mProgressDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mConfirmDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }


    /**
     * The title bar, title and pager are listed but have no case, so their clicks do nothing; back
     * and add-photo both close the screen.
     */
    @OnClick({R.id.view_titlebar, R.id.ib_header_back, R.id.header_title, R.id.photo_view_pager, R.id.add_photo_btn, R.id.set_avatar_btn, R.id.delete_photo_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_header_back:
                finish();
                break;
            case R.id.add_photo_btn:
                finish();
                break;
            case R.id.set_avatar_btn:
                setAvatar();
                break;
            case R.id.delete_photo_btn:
                onDelete();
                break;
        }
    }

    /**
     * 删除图片
     */
    private void onDelete() {
        mConfirmDialog.setText(R.id.confirm_title_tv, "确认删除");
        mConfirmDialog.setText(R.id.confirm_content_tv, "您确认删除这张照片吗");
        mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request so that onLoadMyHomeData can dismiss it once the reload
                // arrives.
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
                // Reads the page shown when confirm is tapped, not when the dialog was opened.
                int curIndex = mPhotoViewPager.getCurrentItem();
                if (mImgInfoBeanList != null && curIndex < mImgInfoBeanList.size()) {
                    int id = mImgInfoBeanList.get(curIndex).getId();
                    // Deletion goes by the photo's id, not its URL.
                    mPresenter.deletePhoto(id);
                    mConfirmDialog.dismiss();
                }
            }
        });
        mConfirmDialog.show();
    }

    /**
     * 点击设置头像
     */
    private void setAvatar() {
        mConfirmDialog.setText(R.id.confirm_title_tv, "设置头像");
        mConfirmDialog.setText(R.id.confirm_content_tv, "是否设置该图为头像？");
        mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curIndex = mPhotoViewPager.getCurrentItem();
                if (curIndex < mImgInfoBeanList.size()) {
                    MyHomeBean.ImgInfoBean imgInfoBean = mImgInfoBeanList.get(curIndex);
                    // Saved for the later setUserAvatar call, which runs only after download, crop
                    // and upload.
                    mCurCoverMap = imgInfoBean.getUrl();
                    String imageUrl = imgInfoBean.getUrl();
                    // The download runs off the main thread because Glide's future blocks until
                    // the file is ready.
                    getImageCacheAsyncTask cacheAsyncTask = new getImageCacheAsyncTask(MyPhotoActivity.this);
                    cacheAsyncTask.execute(imageUrl);
                    mConfirmDialog.dismiss();
                }
            }
        });
        mConfirmDialog.show();
    }

    @Override
    public void onLoadDataSuccess(List<UserPhotoBean> datas) {

    }

    @Override
    public void onDeletePhotoSuccess() {
        // Reloads so the pager shows the list without the removed photo, and tells other screens
        // of the delete.
        mPresenter.loadMyHomePage();
        EventBus.getDefault().post(new MessageEvent("delete_photo"));
    }

    @Override
    public void onPhotoSignLoadSuccess(PictureSignBean pictureSignBean, String filePath) {
        // 2. 图片上传
        String bucket = pictureSignBean.getBucket();
        // The remote path is directory and file_path joined as-is, e.g. "dir/" + "x.jpg" gives
        // "dir/x.jpg".
        String cosPath = pictureSignBean.getDirectory() + pictureSignBean.getFile_path();
        String sign = pictureSignBean.getSign();

        PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(bucket);
        putObjectRequest.setCosPath(cosPath);
        putObjectRequest.setSrcPath(filePath);
        putObjectRequest.setSign(sign);

        putObjectRequest.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                PutObjectResult putObjectResult = (PutObjectResult)cosResult;
                if (putObjectResult!=null) {
                    final String source_url = putObjectResult.source_url;
                    // Pairs the uploaded file's URL with the original photo URL stored at confirm
                    // time.
                    mPresenter.setUserAvatar(source_url, mCurCoverMap);
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // A failed upload only shows a toast, and nothing is retried.
                ToastUtil.shortShow("图片上传失败");
            }

            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {

            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {

            }
        });

        // Submits the request; its outcome arrives through the listener above.
        mCosclient.putObject(putObjectRequest);
    }

    @Override
    public void onSetAvatarSuccess(String source_url, String covermap) {
        //同步到个人信息
        MessageEvent userAvatarEvent = new MessageEvent("set_avatar");
        // Two messages go out: set_avatar carries the uploaded URL, set_cover_map carries the
        // original photo URL.
        userAvatarEvent.setImageUrl(source_url);
        EventBus.getDefault().post(userAvatarEvent);
        //同步到个人中心
        MessageEvent userCoverMapEvent = new MessageEvent("set_cover_map");
        userCoverMapEvent.setImageUrl(covermap);
        EventBus.getDefault().post(userCoverMapEvent);
        ToastUtil.shortShow("头像设置成功");
    }

    @Override
    public void onLoadMyHomeData(MyHomeBean myHomeBean) {
        List<MyHomeBean.ImgInfoBean> imgInfoBeanList = myHomeBean.getImg_info();
        if (imgInfoBeanList == null) {
            ToastUtil.shortShow("服务器出错");
        }else {
            // The add-photo button shows only when the list is empty.
            addPhotoBtn.setVisibility(imgInfoBeanList.size()>0?View.GONE:View.VISIBLE);
            mImgInfoBeanList = imgInfoBeanList;
            deletePhotoBtn.setSelected(imgInfoBeanList.size()>0);
            deletePhotoBtn.setClickable(imgInfoBeanList.size()>0);
            // The page-change rule for the page shown: a photo with status 2 cannot become the
            // avatar. A page past the new end is left to onPageSelected when the pager moves back.
            int curIndex = mPhotoViewPager.getCurrentItem();
            boolean canSetAvatar = curIndex < imgInfoBeanList.size() && imgInfoBeanList.get(curIndex).getStatus() != 2;
            setAvatarBtn.setSelected(canSetAvatar);
            setAvatarBtn.setClickable(canSetAvatar);
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page with the new
            // data.
            mUserHomeAdapter.setData(imgInfoBeanList);
            // Reached only when the list is non-null, so on the error branch the loading dialog
            // stays open.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void enterCropImage(String filePath) {
        try {
            final String sampleCroppedImageFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";

            // The source is the file Glide placed in its cache.
            Uri sourceUri = Uri.fromFile(new File(filePath));
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), sampleCroppedImageFileName));
            UCrop uCrop = UCrop.of(sourceUri, destinationUri);
            //以下是一些设置
            uCrop.withAspectRatio(1,1);  //比例
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG); //压缩类型
            options.setCompressionQuality(90); //压缩质量
            options.setHideBottomControls(true); //底部按钮
            options.setFreeStyleCropEnabled(false);//自由调节裁减框
            options.setToolbarColor(getResources().getColor(R.color.first_bg_text)); //标题栏
            options.setStatusBarColor(getResources().getColor(R.color.first_bg_text)); //状态栏颜色
            uCrop.withOptions(options);
            // The result returns to onActivityResult with UCrop.REQUEST_CROP.
            uCrop.start(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop is ignored, and no upload starts.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(UCrop.getOutput(data));
            }
        }
    }

    private void handleCropResult(Uri resultUri) {
        final String tempPath = resultUri.getPath();
        // The presenter fetches an upload signature for the cropped file in the cache dir.
        mPresenter.aquirePhotoSign(tempPath);
    }

    /**
     * Keeps one UserInfoLayout per photo, created anew on each non-empty setData.
     */
    class UserHomeAdapter extends PagerAdapter {

        /**
         * Null until the first non-empty setData; an empty setData keeps the old views while the
         * count drops to 0.
         */
        private List<UserInfoLayout>viewList;
        private List<MyHomeBean.ImgInfoBean>mDataList;

        public UserHomeAdapter (){
            mDataList = new ArrayList<>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                if (viewList != null) {
                    // A view may still hang on a parent from an earlier page, and it is detached
                    // first since a view can have only one parent.
                    ViewGroup vp = (ViewGroup) viewList.get(position).getParent();
                    UserInfoLayout child = viewList.get(position);
                    if (vp != null){
                        vp.removeView(child);
                    }
                    MyHomeBean.ImgInfoBean photoBean = mDataList.get(position);
                    int status = photoBean.getStatus();
                    child.setImageUri(MyPhotoActivity.this,photoBean.getUrl());
                    // Example: position 0 of 3 photos shows "1/3".
                    child.setCurrentIndextext((position + 1) + "/" + mDataList.size());
                    child.setTypeTitleText(photoBean.getType_name());
                    // The status layout is shown only for status 2, the same status that disables
                    // the avatar button.
                    child.setStatuslayoutVisibility(status == 2 ? View.VISIBLE : View.GONE);
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mDataList.size();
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
            // Marks every page as gone so notifyDataSetChanged destroys and re-creates all pages
            // after a reload.
            return POSITION_NONE;
        }

        private List<UserInfoLayout> createItem(int count){
            List<UserInfoLayout> viewList = new ArrayList<>();
            for (int i = 0; i<count; i++){
                UserInfoLayout userInfoLayout = new UserInfoLayout(MyPhotoActivity.this);
                viewList.add(userInfoLayout);
            }
            return viewList;
        }

        public void setData(@Nullable List<MyHomeBean.ImgInfoBean> photoList) {
            this.mDataList.clear();
            if (photoList != null && !photoList.isEmpty()) {
                // Copies into the adapter's own list so getCount does not follow later changes to
                // the caller's list.
                mDataList.addAll(photoList);
                viewList = createItem(photoList.size());
            }
            notifyDataSetChanged();
        }
    }

    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String imgUrl = params[0];
            FutureTarget<File> future = null;
            File cacheFile = null;

            try {
                // Integer.MIN_VALUE for both sizes asks Glide for the file at its original size.
                future = Glide.with(context).load(imgUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // Blocks until the download finishes; any exception is swallowed, leaving
                // cacheFile null.
                cacheFile = future.get();
            } catch (Exception ex) {
            }

            return cacheFile;
        }

        @Override
        protected void onPostExecute(File result) {
            // A null file means the download failed, so the user gets a toast and no crop opens.
            if (result == null) {
                ToastUtil.shortShow("图片下载失败");
                return;
            }
            String sourceUri = result.getAbsolutePath();
            enterCropImage(sourceUri);
        }
    }
}

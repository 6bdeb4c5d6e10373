/*
 * Shows the user's own profile page: a pull-to-zoom header with a cover image, the profile text,
 * and one row per photo category, each holding a grid of photos plus an add tile. Data arrives
 * through the IManagePhotoView callbacks of ManagePresenter, and EventBus messages from other
 * screens trigger reloads. Adding a photo runs in this order: the add tile records its category in
 * mWholeCurrentPhotoTypeId, the action sheet leads to cameraTask, and onActivityResult passes a
 * file path to handleResult. The image is then rotated, compressed, signed and uploaded to object
 * storage, and its URL is saved under that category. mOutputFileUri, tempFile and the category id
 * are shared by these steps and survive process restarts through the saved state.
 */
package com.lorderex.bansui.ui.main.personal.frag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.main.personal.activity.MyDataActivity;
import com.lorderex.bansui.ui.main.personal.activity.MyPhotoActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.user.model.PictureDataBean;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.presenter.ManagePresenter;
import com.lorderex.bansui.ui.user.view.IManagePhotoView;
import com.lorderex.bansui.utils.DisplayUtil;
import com.lorderex.bansui.utils.FileSizeUtil;
import com.lorderex.bansui.utils.FileUtils;
import com.lorderex.bansui.utils.ImageDispose;
import com.lorderex.bansui.utils.Settings;
import com.lorderex.bansui.utils.SharePreferenceUtil;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.RoundImageView;
import com.lorderex.bansui.widget.SubListView;
import com.lorderex.bansui.widget.dialog.AlertDialog;
import com.lorderex.bansui.widget.zoom.PullToZoomScrollViewEx;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyInfoFragment extends BaseFragment implements IManagePhotoView, EasyPermissions.PermissionCallbacks {

    /**
     * Bound in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Glide loads pass this reference so they follow the fragment's lifecycle, including loads
     * started from the inner adapters.
     */
    private Fragment mFragment = this;
    @BindView(R.id.pull_zoom_scroll_view)
    PullToZoomScrollViewEx mPullZoomScrollView;

    private TextView mMyUserNameTv;
    private TextView mMyAgeTv;
    private TextView mMySignatureTv;
    private TextView mMyCityTv;
    private SubListView mSubListView;
    private ListAdapter mListAdapter;

    /**
     * Header image for the cover map; filled by onLoadMyHomeData and by the set_cover_map event.
     */
    private ImageView mZoomImageView;
    private ManagePresenter mPresenter;
    private ActionSheetDialog mActionSheetDialog;
    /**
     * Camera output target below Android N; its path is read back in onActivityResult.
     */
    private Uri mOutputFileUri;
    /**
     * Passed to EasyPermissions when asking for the camera and storage permissions, and matched
     * again in onRequestPermissionsResult.
     */
    private static final int RC_CAMARA_EXTERNAL_PERM = 234;

    /**
     * Visible only when age, nickname, signature and city are all unset; see updateBaseUserInfo.
     */
    private TextView editPrompt;// 完善资料提示
    /**
     * Stays null until the first home-page load; the click handlers check it before opening other
     * screens.
     */
    private MyHomeBean mMyHomeBean;

    /**
     * Shown once a picked or captured image comes back, and dismissed when the upload succeeds or
     * fails, or by onLoadErrorCode.
     */
    private AlertDialog mProgressDialog;
    /**
     * Shown when the camera and storage permissions are missing after a request, or are
     * permanently denied.
     */
    private AlertDialog mPermissionDialog;

    /**
     * Created once in onCreate and reused for every upload.
     */
    private COSClient mCosclient;
    /**
     * Set by the add tile before the picker opens and sent with the uploaded URL, so the photo is
     * saved under the tapped category.
     */
    private int mWholeCurrentPhotoTypeId;//现在正在操作的照片类型
    private String mNickname;

    /**
     * When set, this nickname is used in place of the one in mMyHomeBean.
     */
    private UserDataBean muserDataBean;//设置名字后名字改变监听

    public MyInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all data is loaded later through the presenter.
     */
    public static MyInfoFragment newInstance() {
        return new MyInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage client is built before the saved state is read, once for each fragment
        // instance.
        initCosConfig();
        // The camera's output file and the album the photo goes to are kept across the end of the
        // process while the camera or gallery app is open, so its result can be read back and saved.
        if (savedInstanceState != null) {
            mOutputFileUri = savedInstanceState.getParcelable("output_file_uri");
            tempFile = (File) savedInstanceState.getSerializable("temp_file");
            mWholeCurrentPhotoTypeId = savedInstanceState.getInt("photo_type_id");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putParcelable("output_file_uri", mOutputFileUri);
        outState.putSerializable("temp_file", tempFile);
        outState.putInt("photo_type_id", mWholeCurrentPhotoTypeId);
    }

    /**
     * Each message string is checked on its own. Photo deletion reloads the photos and the home
     * page, a cover change loads the given URL at once without a server round trip, and a
     * user-info update reloads both data sets only once a presenter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.message.equals("delete_photo")) {
            mPresenter.loadPhotoData();
            mPresenter.loadMyHomePage();
        }
        if(messageEvent.message.equals("set_cover_map")){
            String coverMap = messageEvent.getImageUrl();
            Glide.with(mFragment)
                    .load(coverMap)
                    .crossFade()
                    .centerCrop()
                    .into(mZoomImageView);
        }

        if(messageEvent.message.equals("update_user_info") && mPresenter != null){
            mPresenter.loadMyHomePage();//我的首页
            mPresenter.loadPhotoData();// 加载相片data值
        }

        if(messageEvent.message.equals("update_user_name")){
            // A name change reloads only the base profile, which replaces muserDataBean and the
            // shown name.
            mPresenter.loadSelfInfo();
        }
    }

    /**
     * 对象存储的初始化配置，用于拍照、相册图片上传
     */
    private void initCosConfig() {
        // The client is given a fixed endpoint and a null credential; each upload instead carries
        // its own signature from the server, set in onPhotoSignLoadSuccess.
        String appid = "YOUR_COS_APP_ID";
        Context context = _mActivity.getApplicationContext();
        // 创建 COSClient 实例,之间完成对象存储的各种操作
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_GZ);
        mCosclient = new COSClient(context, appid, config, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        // initView runs after binding because it uses the bound scroll view, and initUI runs after
        // initView because it needs mSubListView.
        unbinder = ButterKnife.bind(this, view);
        // Registered with each view and unregistered in onDestroyView, so a recreated view gets
        // the events again.
        EventBus.getDefault().register(this);
        initView();
        initUI();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // If the presenter does not exist yet, it is only created here and no load starts from
        // this method; if it already exists, for example from initFragmenntData, the three data
        // sets are reloaded.
        if(mPresenter == null){
            mPresenter = new ManagePresenter(this, _mActivity);
        }else{
            mPresenter.loadMyHomePage();//我的首页
            mPresenter.loadPhotoData();// 加载相片data值
            mPresenter.loadSelfInfo();// 加载个人信息
        }
    }

    public void initFragmenntData(){
        // Acts only on the first call that finds no presenter; later calls do nothing, because the
        // presenter is never cleared.
        if(mPresenter == null){
            mPresenter = new ManagePresenter(this, _mActivity);
            mPresenter.loadMyHomePage();//我的首页
            mPresenter.loadPhotoData();// 加载相片data值
            mPresenter.loadSelfInfo();// 加载个人信息
        }
    }

    private void initView() {

        // 设置头像的尺寸
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(Settings.DISPLAY_WIDTH, DisplayUtil.dp2px(_mActivity, 265));
        // The header spans the display width and is 265 dp tall, converted to pixels for this
        // device.
        mPullZoomScrollView.setHeaderLayoutParams(headerLayoutParams);
        mPullZoomScrollView.setZoomEnabled(true);
        View headView = LayoutInflater.from(_mActivity).inflate(R.layout.zoom_head_view, null, false);
        View zoomView = LayoutInflater.from(_mActivity).inflate(R.layout.zoom_zoom_view, null, false);
        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.zoom_content_view, null, false);
        mZoomImageView = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        mMyUserNameTv = (TextView) contentView.findViewById(R.id.my_user_name);
        mMyAgeTv = (TextView) contentView.findViewById(R.id.my_age);
        mMySignatureTv = (TextView) contentView.findViewById(R.id.my_signature);
        mMyCityTv = (TextView) contentView.findViewById(R.id.my_city);
        mSubListView = (SubListView) contentView.findViewById(R.id.sub_list_view);
        View MyDataBtn = contentView.findViewById(R.id.my_data_btn);
        editPrompt = (TextView)contentView.findViewById(R.id.edit_prompt);

        // The senior flag in the shared header layout is hidden on this page.
        headView.findViewById(R.id.senior_flag).setVisibility(View.GONE);
        mPullZoomScrollView.setHeaderView(headView);
        mPullZoomScrollView.setZoomView(zoomView);
        mPullZoomScrollView.setScrollContentView(contentView);
        MyDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until home data has loaded. The nickname comes from the latest
                // self-info when present, otherwise from the home data.
                if(mMyHomeBean != null) {
                    Intent intent = new Intent(_mActivity, MyDataActivity.class);
                    String nickname;
                    if(muserDataBean != null) {
                        nickname = muserDataBean.getNickname();
                    }else{
                        nickname = mMyHomeBean.getNickname();
                    }
                    int gender = mMyHomeBean.getGender();

                    // An empty nickname falls back to a default chosen by gender: gender 1 gets
                    // the first text, and any other value, including 0, gets the second.
                    if(StringUtils.isEmpty(nickname)) {
                        if (gender == 1) {
                            nickname = "成功男士";
                        } else {
                            nickname = "魅力甜心";
                        }
                    }
                    intent.putExtra("user_name", nickname);
                    startActivity(intent);
                }
            }
        });

        // dialog 提示有关权限设置
        mPermissionDialog = new AlertDialog.Builder(_mActivity)
                .setContentView(R.layout.dialog_confirm_layout)
                .setText(R.id.confirm_title_tv, "权限申请")
                .formCenter(false)
                .customWidth(300)
                .create();
        TextView contentTv = mPermissionDialog.getView(R.id.confirm_content_tv);
        // The text differs by device manufacturer: one manufacturer gets the settings menu path
        // spelled out.
        if(Build.MANUFACTURER.equals("Xiaomi")) {
                contentTv.setText("拍照需要相机权限哦，设置->授权管理->应用权限管理->伴随甜心");
        }else{
                contentTv.setText("拍照需要相机权限哦");
        }

        mPermissionDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 mPermissionDialog.dismiss();
            }
        });
        mPermissionDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On that same manufacturer the general settings screen opens; on every other
                // device the app's own details page opens, chosen through a package URI built from
                // this app's package name.
                if(Build.MANUFACTURER.equals("Xiaomi")) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                mPermissionDialog.dismiss();
            }
        });
    }

    private void initUI() {
        mListAdapter = new ListAdapter();
        mSubListView.setAdapter(mListAdapter);
        // Item positions 0 and 1 reach cameraTask unchanged, as the camera and gallery cases.
        String[] stringItems = new String[]{"打开相机", "打开相册"};
        mActionSheetDialog = new ActionSheetDialog(_mActivity, stringItems, null);
        mActionSheetDialog.isTitleShow(false);
        mProgressDialog = new AlertDialog.Builder(_mActivity)
                .setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
    }

    @Override//加载相片list列表值
    public void onPhotoDataLoadSuccess(List<PictureDataBean> data) {
        // The adapter copies the entries and refreshes. The add_photo event tells other
        // subscribers; this class's own handler does not react to add_photo, so no reload loop
        // starts here.
        mListAdapter.setPictureDataBeanList(data);
        //发出通知进行更新数据
        EventBus.getDefault().post(new MessageEvent("add_photo"));
    }

    @Override
    public void onPhotoSignLoadSuccess(PictureSignBean pictureSignBean, final String filePath) {
        String bucket = pictureSignBean.getBucket();
        // The directory and the file path are joined with no separator added, so a directory
        // "img/" and a file "a.jpg" give "img/a.jpg".
        String cosPath = pictureSignBean.getDirectory() + pictureSignBean.getFile_path();
        String sign = pictureSignBean.getSign();
        final PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(bucket);
        putObjectRequest.setCosPath(cosPath);
        putObjectRequest.setSrcPath(filePath);
        putObjectRequest.setSign(sign);

        putObjectRequest.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                //COSResult 可以获取上传结果，COSRequest 可以获取这个请求的信息
                PutObjectResult result = (PutObjectResult) cosResult;
                if (result != null) {
                    String source_url = result.source_url;
                    // The compressed copy is removed once uploaded. The returned URL is then saved
                    // under the category recorded when the add tile was tapped, and the save's
                    // success triggers onSaveImagePathSuccess.
                    FileUtils.deleteFileWithPath(filePath);// 首先删除压缩图片
                    mPresenter.savePhotoPathToServer(mWholeCurrentPhotoTypeId, source_url);
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                Log.w("TEST", "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg);
                // The compressed copy is removed here too, so no temporary file is kept after
                // either outcome.
                FileUtils.deleteFileWithPath(filePath);
                mProgressDialog.dismiss();
                ToastUtil.shortShow("图片上传失败");
            }

            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // Converting to float first avoids integer division: 350 of 700 bytes gives 0.5 ×
                // 100 = 50%, where long division would give 0.
                float cur = (float)currentSize;
                float total = (float)totalSize;
                float progress = cur / total * 100;
                Log.w("TEST", "进度：  " + (int) progress + "%");
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
            }
        });

        // Starts the upload; its outcome arrives only through the listener above.
        mCosclient.putObject(putObjectRequest);

    }

    @Override
    public void onSaveImagePathSuccess() {
        // Reloads after the server has stored the new URL, so the new photo appears in its
        // category grid.
        mPresenter.loadPhotoData();// 加载相片data值
        mPresenter.loadMyHomePage();//我的首页

    }

    @Override
    public void onLoadErrorCode(String msg) {
        // The message is passed to CodeState only while the progress dialog is showing, that is,
        // during a photo upload flow; at other times the error is not handled here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            CodeState.codeState(msg);
        }

    }



    @Override
    public void onLoadMyHomeData(MyHomeBean myHomeBean) {
        // Kept for the click handlers. If the cover fails to load, the default avatar drawable is
        // shown instead.
        mMyHomeBean = myHomeBean;
        String covermap = myHomeBean.getCovermap();
        Glide.with(mFragment)
                .load(covermap)
                .error(R.drawable.icon_home_defaultavatar)
                .centerCrop()
                .into(mZoomImageView);
    }

    @Override
    public void updateBaseUserInfo(UserDataBean userDataBean) {
        // Stored so that later clicks use this nickname.
        muserDataBean = userDataBean;
        int gender = userDataBean.getGender();
        int age = userDataBean.getAge();
        String userName = userDataBean.getNickname();
        String signature = userDataBean.getSignature();
        String city = userDataBean.getCity();

        boolean isdontShowEditPrompt = true;

        // The prompt shows only when all four fields are unset. With age 25 and the rest empty,
        // the condition is false and the prompt stays hidden.
        if(age == 0 && StringUtils.isEmpty(userName) && StringUtils.isEmpty(signature) && StringUtils.isEmpty(city)){

            isdontShowEditPrompt = false;

        }

        editPrompt.setVisibility(isdontShowEditPrompt ? View.GONE : View.VISIBLE);

        mMyUserNameTv.setText(StringUtils.isEmpty(userName) ? (gender == 1 ? "成功男士" : "魅力甜心") : userName);
        // Age 0 means unset and shows nothing; age 25 shows "25" with the age suffix.
        mMyAgeTv.setText((age == 0) ? "" : (age + "岁"));
        mMyCityTv.setText(StringUtils.isEmpty(city) ? "" : (city));
        mMySignatureTv.setText(StringUtils.isEmpty(signature) ? "这家伙很懒,什么都没有留下。" : (signature));
    }

    /**
     *  拍照获取相片
     */
    @AfterPermissionGranted(RC_CAMARA_EXTERNAL_PERM)
    public void cameraTask(int position) {
        // Both camera and storage permissions are required for either source. A shared-preference
        // flag is set just before each launch. Positions other than 0 and 1 launch nothing, but
        // the sheet is still dismissed.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            switch (position) {
                case 0://拍照
                    // Below Android N the camera gets a file URI directly. From N on, handing a
                    // file URI to another app can throw, so a content URI of the app's
                    // FileProvider for the file is passed instead.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        File file = FileUtils.createBansuiDirFile();
                        // The file URI is kept in the field and saved across restarts, because
                        // onActivityResult reads its path.
                        mOutputFileUri = Uri.fromFile(file);
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        intent.putExtra("autofocus", true);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
                        // If no camera app resolves, nothing is launched and the progress dialog
                        // is never shown.
                        if (intent.resolveActivity(_mActivity.getPackageManager()) != null) {//一般用于隐式intent，防止exception
                            SharePreferenceUtil.putBoolean(BanSuiApp.getInstance(), "enter_camera_album", true);
                            startActivityForResult(intent, Constants.IMAGE_CAPTURE);
                        }
                    }else{
                        //适配方式
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no mounted external storage, nothing is launched and tempFile is
                        // left unchanged.
                        if (hasSdcard()) {
                            tempFile = FileUtils.createBansuiDirFile();
                            //通过FileProvider为文件创建uri
                            // The URI names tempFile, so the photo taken is read back from
                            // tempFile's path in onActivityResult.
                            Uri uri = FileProvider.getUriForFile(_mActivity, _mActivity.getPackageName() + ".fileprovider", tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // The write grant lets the camera app write into this app's content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (intent.resolveActivity(_mActivity.getPackageManager()) != null) {//一般用于隐式intent，防止exception
                                SharePreferenceUtil.putBoolean(BanSuiApp.getInstance(), "enter_camera_album", true);
                                startActivityForResult(intent, Constants.IMAGE_CAPTURE);
                            }

                        }


                    }
                    break;
                case 1:// 从相册获取
                    SharePreferenceUtil.putBoolean(BanSuiApp.getInstance(), "enter_camera_album", true);
                    // Picks any image type; onActivityResult resolves the returned content URI to
                    // a file path.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, Constants.IMAGE_GALLERY);
                    break;
            }
            // Dismissed only when permission is already held; while the request is pending, the
            // sheet stays open.
            mActionSheetDialog.dismiss();
        } else {
            // Shows the rationale string and asks for both permissions under the shared request
            // code.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_CAMARA_EXTERNAL_PERM, perms);
        }
    }

    /**
     * Camera target from Android N on; saved across process restarts with the other picker state.
     */
    public File tempFile;

    /**
     * 判断是否有Sd卡。
     *
     */
    public static boolean hasSdcard() {
        // A read-only mount does not count, because only the exact MEDIA_MOUNTED state returns
        // true.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only calls the parent; no reload happens when visibility changes.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves no dialog or upload.
        // The same SDK check as at launch picks the field that the launch filled.
        if(resultCode == Activity.RESULT_OK && requestCode == Constants.IMAGE_CAPTURE) {//拍照获取
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // For a file URI, getPath gives the filesystem path the camera wrote to.
                String filePath = mOutputFileUri.getPath();
                if(mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                handleResult(filePath);
            }else{
                String filePath = tempFile.getAbsolutePath();
                if(mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                handleResult(filePath);
            }
        }

        if((resultCode == Activity.RESULT_OK) && (requestCode == Constants.IMAGE_GALLERY)) {// 相册获取
            // Any exception from resolving the URI is only logged, and then no dialog or upload
            // starts.
            try {
                Uri outputFileUri = data.getData();
                String filePath = getRealPathFromURI(outputFileUri);
                if(mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                handleResult(filePath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

   /**
    * EXIF rotation is read off the main thread. Only for a nonzero angle, such as 90, is the image
    * decoded, rotated and rewritten in place at the same path as JPEG quality 70; at 0 the file is
    * untouched. onPostExecute then compresses it on the main thread.
    */
   public void handleResult(final String filePath){
       // 后台纠正图片旋转角度后再压缩
       AsyncTask<String, String, String> rotateTask = new AsyncTask<String, String, String>()
       {
           @Override
           protected String doInBackground(String... params)
           {
               String filePath = params[0];
               int degree = ImageDispose.readPictureDegree(filePath);
               if(degree != 0)
               {
                   Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                   Bitmap bitmap_translate = ImageDispose.rotateBitmap(degree,bitmap);
                   saveFile(bitmap_translate, filePath);
               }
               return filePath;
           }

           @Override
           protected void onPostExecute(String path)
           {
               super.onPostExecute(path);
               compressImageFile(path);
           }
       };

       rotateTask.execute(filePath);
    }

    public void saveFile(Bitmap bm, String fileName){
        // Overwrites the file at the given path; an IOException is only logged, so the caller
        // continues with whatever the file then holds.
        File myCaptureFile = new File(fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only for a permanent denial, since the user can then grant
        // access only in system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if(mPermissionDialog != null) {
                mPermissionDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any of the requested permissions is still missing under the camera request code, the
        // settings dialog is shown.
        if (requestCode == RC_CAMARA_EXTERNAL_PERM && !EasyPermissions.hasPermissions(_mActivity,permissions)) {
            mPermissionDialog.show();
        }
    }


    /**
     * 选择图片地址
     *
     */
    private void showSelectPhotoDialog() {
        // The listener is replaced on each show, and the tapped position goes straight to
        // cameraTask.
        mActionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                cameraTask(position);
            }
        });
        mActionSheetDialog.show();
    }

    /**
     * One row per photo category; each row hosts its own grid of that category's photos.
     */
    private class ListAdapter extends BaseAdapter{

        private List<PictureDataBean> mPictureDataBeanList = new ArrayList<>();

        public ListAdapter() {
        }

        public void setPictureDataBeanList(List<PictureDataBean> pictureDataBeanList) {


            // Clearing and then adding copies the entries, so the adapter keeps its own list
            // rather than the caller's.
            if(mPictureDataBeanList.size() > 0){
                mPictureDataBeanList.clear();
            }

            mPictureDataBeanList.addAll(pictureDataBeanList);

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
            // The holder pattern reuses row views, but a new grid adapter and a three-column
            // layout manager are built on every bind.
            Holder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item,null);
                holder = new Holder();
                holder.title = (TextView)convertView.findViewById(R.id.photo_type_title);
                holder.gvImgs = (RecyclerView)convertView.findViewById(R.id.photo_recycler_view) ;
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }

            // The title is the category name followed by a fixed resource string.
            holder.title.setText(mPictureDataBeanList.get(position).getName() + _mActivity.getResources().getString(R.string.max_photo_num));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);

            holder.gvImgs.setLayoutManager(gridLayoutManager);

            GridRecyclerAdapter gridRecyclerAdapter =  new GridRecyclerAdapter(mPictureDataBeanList.get(position).getImg_info());
            // Gives the grid the category id, which the add tile copies out when tapped.
            gridRecyclerAdapter.setCurrentId(mPictureDataBeanList.get(position).getId());
            holder.gvImgs.setAdapter(gridRecyclerAdapter);

            return convertView;
        }
    }

    private class Holder {
        TextView title;
        RecyclerView gvImgs;

    }

    /**
     * Lists a category's photos followed by one add tile while there are fewer than six photos,
     * with the tile as the last position.
     */
    private class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.GridRecyclerViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ADD_PHOTO = 1;

        private List<PictureDataBean.ImgInfoBean> mImgInfoBeanList;
        /**
         * The category id of the row that owns this grid.
         */
        private int mCurrentId;

        public void setCurrentId(int currentId) {
            mCurrentId = currentId;
        }

        public GridRecyclerAdapter(List<PictureDataBean.ImgInfoBean> imgInfoBeanList) {
            mImgInfoBeanList = imgInfoBeanList;
        }

        @Override
        public GridRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_photo_recycler_grid_layout, parent, false);
            return new GridRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridRecyclerViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type){
                case TYPE_NORMAL:
                    final PictureDataBean.ImgInfoBean imgInfoBean = mImgInfoBeanList.get(position);
                    int status = imgInfoBean.getStatus();
                    // The photo is loaded by URL into the reused holder each time it is bound.
                    Glide.with(mFragment).load(imgInfoBean.getUrl()).into(holder.roundImageView);

                    // 状态为2时显示遮罩
                    holder.statusLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the photo viewer with the home data, the nickname chosen as
                            // elsewhere and the tapped URL; before home data arrives, only a toast
                            // is shown.
                            if(mMyHomeBean != null) {
                                Intent intent = new Intent(_mActivity, MyPhotoActivity.class);
                                Bundle bundle = new Bundle();
                                String nickname;
                                if (muserDataBean != null) {
                                    nickname = muserDataBean.getNickname();
                                } else {
                                    nickname = mMyHomeBean.getNickname();
                                }
                                bundle.putSerializable("my_home_data_bean", mMyHomeBean);
                                bundle.putString("user_name", nickname);
                                bundle.putString("cur_photo_index_str", imgInfoBean.getUrl());
                                intent.putExtra("my_home_bundle", bundle);
                                startActivity(intent);
                            }else{
                                ToastUtil.shortShow("网络不好，请稍后延迟");
                            }
                        }
                    });
                    break;
                case TYPE_ADD_PHOTO:
                    if(mImgInfoBeanList != null && mImgInfoBeanList.size() == 6){
                        holder.itemView.setVisibility(View.GONE);
                    }else{
                        // Holders are recycled, so visibility and the overlay are reset here in
                        // case a photo was bound to this holder before.
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.statusLayout.setVisibility(View.GONE);
                        holder.roundImageView.setVisibility(View.VISIBLE);
                        holder.roundImageView.setImageResource(R.drawable.btn_addphotos);
                        holder.roundImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Recorded before the dialog opens, because the upload callback
                                // reads it only after the whole picker and compress round trip.
                                mWholeCurrentPhotoTypeId = mCurrentId;
                                showSelectPhotoDialog();
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            int result = TYPE_ADD_PHOTO;
            // 已有照片的位置为普通类型，其后为添加按钮
            if(position < mImgInfoBeanList.size()){

                result = TYPE_NORMAL;

            }

            return result;
        }

        @Override
        public int getItemCount() {
            // Four photos give five items, positions 0 to 3 as photos and 4 as the add tile; six
            // photos give six items and no add tile.
            return mImgInfoBeanList.size() < 6 ? mImgInfoBeanList.size() + 1 : mImgInfoBeanList.size();
        }

        public class GridRecyclerViewHolder extends RecyclerView.ViewHolder {

            private RoundImageView roundImageView;
            private FrameLayout statusLayout;

            public GridRecyclerViewHolder(View itemView) {
                super(itemView);
                // Both views come from the grid item layout and are reused across binds.
                roundImageView = (RoundImageView) itemView.findViewById(R.id.photo_view);
                statusLayout = (FrameLayout) itemView.findViewById(R.id.status_cover) ;
            }
        }
    }

    // 将图片压缩进行压缩
    private void compressImageFile(String filePath) {
        // Memory is freed first. A 1200 KB file gets a 700 KB target, while a 500 KB file gets no
        // size target and only quality 90. On success the compressed path goes to the presenter
        // for an upload signature; on failure no further step is taken.
        gcAndFinalize();
        File srcfile = new File(filePath);
        double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(filePath, FileSizeUtil.SIZETYPE_KB);

        try {
            Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
            compressOptions.config = Bitmap.Config.ARGB_8888;
            compressOptions.quality = 90;
            compressOptions.isKeepSampling = true;
            if (fileOrFilesSize > 700){// 大于700K 就设置最大值为700K
                compressOptions.size = 700;
            }

            Tiny.getInstance().source(srcfile).asFile().withOptions(compressOptions).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {
                    if (isSuccess) {
                        //本地压缩成功后获取上传签名
                        mPresenter.aquirePhotoSign(outfile);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getRealPathFromURI(Uri contentURI) {
        String result;
        // A null cursor falls back to the URI's own path; otherwise the DATA column of the first
        // row is read and the cursor closed.
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    private void gcAndFinalize() {// 压缩前尽量释放内存
        Runtime runtime = Runtime.getRuntime();
        // A second collection after finalization reclaims objects that became unreachable only
        // once their finalizers ran.
        runtime.gc();
        runtime.runFinalization();
        runtime.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses this fragment's pending image loads while it is stopped.
        Glide.with(mFragment).pauseRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the binding and registration made in onCreateView, so a recreated view can bind
        // and register again.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}

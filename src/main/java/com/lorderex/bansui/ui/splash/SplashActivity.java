/*
 * Runs the launch screen. It fetches a start configuration, shows its picture with a countdown,
 * then asks for location and phone permissions and routes the user to the main, pattern-lock or
 * login screen. Control moves through handler messages: once the picture settles, a delayed
 * message starts locationTask, which leads to deviceIdTask and then checkLogInfo. That step either
 * logs in with saved credentials through LoginPresenter or posts a message that opens login. A
 * denied permission still moves on to the login check.
 */
package com.lorderex.bansui.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.service.LocationService;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.login.presenter.LoginPresenter;
import com.lorderex.bansui.ui.login.view.LoginView;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.pattern.PatternActivity;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.CountDownProgressView;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements LoginView, EasyPermissions.PermissionCallbacks {
    private CountDownProgressView countDownProgressView;
    private ImageView splashImageView;
    private MyHandler mMyHandler;
    /**
     * Message codes read by MyHandler: DELAY opens the login screen, and
     * DELAY_CHECK_LOCATION_PERMISSION runs locationTask.
     */
    private static final int DELAY = 0;
    private static final int DELAY_CHECK_LOCATION_PERMISSION = 1;
    private LoginPresenter presenter;

    private static final int RC_LOCATION_PERM = 124;
    private static final int RC_PHONE_PERM = 125;

    /**
     * Built once in createDialog and shown from onPermissionsDenied.
     */
    private AlertDialog mPermissionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this activity closes at once and sets
        // nothing up, so every field stays null; the try block in onDestroy covers that case.
        if ((getIntent().getFlags() &
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            countDownProgressView = (CountDownProgressView) findViewById(R.id.count_progress_view);
            countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT_BACK);
            splashImageView = (ImageView) findViewById(R.id.splash_image_view);
            mMyHandler = new MyHandler(this);
            presenter = new LoginPresenter(this);
            // Tapping the countdown skips the wait. It runs locationTask right away and removes
            // the pending delayed message, so the handler does not start the same step a second
            // time.
            countDownProgressView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    locationTask();
                    if (mMyHandler != null) {
                        mMyHandler.removeMessages(DELAY_CHECK_LOCATION_PERMISSION);
                    }
                }
            });
            createDialog();
            // Without a connection the start config is not fetched and the user goes straight to
            // login; with one, the flow continues in onStartConfig.
            if (isNetworkAvailable(this)) {
                presenter.getStartConfig();
            } else {
                startLoginActivity();
                ToastUtil.shortShow("请检查您的网络");
            }
            Log.d("生命周期=", "onCreate()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics agent sees when this screen is active.
        MobclickAgent.onResume(this);
        Log.d("生命周期=", "onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The content text and the confirm action differ for one manufacturer, matched by
     * Build.MANUFACTURER. For that manufacturer the confirm button opens the general settings
     * screen; for all others it opens this app's details page through a package URI built from
     * getPackageName.
     */
    private void createDialog() {
        mPermissionDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .setText(R.id.confirm_title_tv, "权限申请")
                .formCenter(false)
                .customWidth(300)
                .create();
        TextView contentTv = mPermissionDialog.getView(R.id.confirm_content_tv);
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            contentTv.setText("附近的人需要定位权限哦，设置->授权管理->应用权限管理->伴随甜心");
        } else {
            contentTv.setText("附近的人需要定位权限哦");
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
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                mPermissionDialog.dismiss();
            }
        });

    }


    /**
     * Because of the annotation, this runs again on its own once RC_LOCATION_PERM is granted. With
     * the permission it starts LocationService only when a network is up, then always moves on to
     * deviceIdTask; without it, it only requests the permission and waits for the result.
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    public void locationTask() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经有了权限
            if (isNetworkAvailable(this)) {
                Intent intent = new Intent(this, LocationService.class);
                startService(intent);
            }
            deviceIdTask();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), RC_LOCATION_PERM, perms);
        }
    }

    /**
     * Follows the same pattern for the phone permission: once granted, it stores the device id
     * under device_id and starts the login check with a 500 ms delay.
     */
    @AfterPermissionGranted(RC_PHONE_PERM)
    public void deviceIdTask() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经有了权限
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();//获取智能设备唯一编号
            SPUtils.getInstance(this).putValue("device_id", deviceId);
            checkLogInfo(500);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone), RC_PHONE_PERM, perms);
        }
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is CONNECTED; a missing
     * manager or an empty list gives false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For example, with no saved mobile or password, a DELAY message is posted and after 500 ms
     * MyHandler opens the login screen. With both saved, presenter.login runs, and the LoginView
     * callbacks below decide the next screen.
     */
    private void checkLogInfo(long delayTime) {
        if (TextUtils.isEmpty(getUserPhone()) || TextUtils.isEmpty(getUserPassWord())) {
            mMyHandler.sendEmptyMessageDelayed(DELAY, delayTime);
        } else {
            presenter.login();
        }
    }

    /**
     * Finishes this activity after starting login, so Back does not return to the splash screen.
     */
    public void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
        finish();
    }

    /**
     * These LoginView getters read saved values from preferences; checkLogInfo treats an empty or
     * absent phone or password as no saved login.
     */
    @Override
    public String getUserPhone() {
        return (String) SPUtils.getInstance(this).getValue("mobile", String.class);
    }

    @Override
    public String getUserPassWord() {
        return (String) SPUtils.getInstance(this).getValue("password", String.class);
    }

    @Override
    public String getLat() {
        return (String) SPUtils.getInstance(this).getValue("latitude", String.class);
    }

    @Override
    public String getLng() {
        return (String) SPUtils.getInstance(this).getValue("longitude", String.class);
    }

    /**
     * The returned user is not read here; success just opens MainActivity and closes the splash
     * screen.
     */
    @Override
    public void loginSuccess(LoginBean user) {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
        finish();

    }

    @Override
    public void loginFail(String code) {
        startLoginActivity();
    }

    @Override
    public void onNotNetWork() {
        ToastUtil.shortShow("请检查网络");
        startLoginActivity();
    }

    @Override
    public void showPatternLock() {
        Intent intent = new Intent(this, PatternActivity.class);
        intent.putExtra("is_from_login_to_pattern", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
        finish();
    }

    @Override
    public void onStartConfig(final StartConfigBean startConfigBean) {
        try {
            // The config is saved before the null check, so a null config is also written under
            // android_start_config.
            SPUtils.getInstance(BanSuiApp.getContext()).setObjectPreferences("android_start_config", startConfigBean);
            if (startConfigBean != null) {
                String startPicture = startConfigBean.getStartPicture();
                // Both outcomes of the image load schedule locationTask after 3000 ms, but only a
                // loaded image also shows and starts the countdown view.
                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        splashImageView.setImageDrawable(resource);
                        countDownProgressView.setVisibility(View.VISIBLE);
                        countDownProgressView.start();
                        mMyHandler.sendEmptyMessageDelayed(DELAY_CHECK_LOCATION_PERMISSION, 3000);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        mMyHandler.sendEmptyMessageDelayed(DELAY_CHECK_LOCATION_PERMISSION, 3000);
                    }
                };
                // Caching every version on disk lets a picture that was already fetched show again
                // on a later launch without a new download.
                Glide.with(BanSuiApp.getContext()).load(startPicture)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .centerCrop()
                        .error(R.drawable.pic_two)
                        .into(simpleTarget);
            } else {
                // Without a config there is no picture, so only the 3000 ms wait before
                // locationTask remains.
                mMyHandler.sendEmptyMessageDelayed(DELAY_CHECK_LOCATION_PERMISSION, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            startLoginActivity();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs the first granted permission; the next step runs through the
        // @AfterPermissionGranted methods instead.
        String perm = perms.get(0);
        Log.i("", "onPermissionsGranted: perm" + perm);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Either denial still continues to the login check after 500 ms, so startup goes on
        // without the permission. The dialog branch runs only for request codes other than these
        // two.
        if (requestCode == RC_PHONE_PERM) {
            checkLogInfo(500);
        } else if (requestCode == RC_LOCATION_PERM) {
            checkLogInfo(500);
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            mPermissionDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from an activity started for a result ends at the login screen.
        startLoginActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and then the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removing both messages stops a delayed step from opening another screen after this
            // activity is gone.
            mMyHandler.removeMessages(DELAY);
            mMyHandler.removeMessages(DELAY_CHECK_LOCATION_PERMISSION);
            countDownProgressView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * It is static and holds only a weak reference, so a delayed message waiting in the queue does
     * not keep a finished activity alive; if the activity has already been collected, the message
     * is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashActivity> mWeakReference;

        public MyHandler(SplashActivity splashActivity) {
            mWeakReference = new WeakReference<SplashActivity>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case DELAY:
                        activity.startLoginActivity();
                        break;
                    case DELAY_CHECK_LOCATION_PERMISSION:
                        activity.locationTask();
                        break;
                }
            }
        }
    }

}

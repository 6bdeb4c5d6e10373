/*
 * An unlock screen that asks for the stored gesture pattern before the user may continue. Each
 * finished drawing is compared with gesture_password from SPUtils. A match either opens
 * MainActivity, when the screen was started with is_from_login_to_pattern, or simply closes. A
 * pattern that is too short or wrong shows a red message, which MyHandler resets after 400 ms. The
 * back key is swallowed, so the screen is left only through a correct pattern or the
 * forgotten-pattern path. That path's confirm dialog calls delGestureCipher, which on success
 * clears the stored password and gesture, broadcasts notify_main_destroy and opens LoginActivity.
 */
package com.lorderex.bansui.ui.pattern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;
import com.lorderex.bansui.widget.pattern.PatternLockView;
import com.lorderex.bansui.widget.pattern.listener.PatternLockViewListener;
import com.lorderex.bansui.widget.pattern.reactive.RxPatternLockView;
import com.lorderex.bansui.widget.pattern.reactive.events.PatternLockCompleteEvent;
import com.lorderex.bansui.widget.pattern.reactive.events.PatternLockCompoundEvent;
import com.lorderex.bansui.widget.pattern.utils.PatternLockUtils;
import com.lorderex.bansui.widget.pattern.utils.ResourceUtils;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：手势密码<br>
 */
public class PatternActivity extends AppCompatActivity {

    /**
     * The only message code MyHandler handles. It restores the unlock prompt after an error.
     */
    private static final int DELAY = 1;
    private PatternLockView mPatternLockView;
    private TextView mPatternUnLockGuide;
    private LoginBean mLoginBean;
    private MyHandler mMyHandler;
    private boolean mIsFromLoginToPattern = false; // 是否从登录界面跳转到手势密码界面
    /**
     * Built once in initView and reused each time the forgotten-pattern link is tapped.
     */
    private AlertDialog mConfirmDialog;

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        // Reads the stored pattern anew on each completion, so a value changed elsewhere takes
        // effect without restarting the screen.
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            try {
                String gesture_password = (String) SPUtils.getInstance(PatternActivity.this).getValue
                        ("gesture_password", String.class);
                String completeStr = PatternLockUtils.patternToString(mPatternLockView, pattern);
                // Strings shorter than 4 are rejected before any comparison and return early, so a
                // short drawing always gets the length message rather than the mismatch message.
                if (completeStr.length() < 4) {
                    mPatternUnLockGuide.setTextColor(Color.RED);
                    mPatternUnLockGuide.setText("密码不能少于4位数");
                    // 异常提醒用户
                    mMyHandler.sendEmptyMessageDelayed(DELAY, 400);
                    return;
                }
                // If no gesture_password is stored and getValue returns null, String.equals gives
                // false and the wrong-password path runs.
                if (completeStr.equals(gesture_password)) {
                    // From login, MainActivity is started before this screen closes. Otherwise
                    // finishing simply shows the screen underneath again.
                    if (mIsFromLoginToPattern) {
                        Intent intent = new Intent(PatternActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
                        finish();
                    } else {
                        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
                        finish();
                    }
                } else {
                    // The pattern stays drawn with a red message until MyHandler clears it 400 ms
                    // later.
                    mPatternUnLockGuide.setTextColor(Color.RED);
                    mPatternUnLockGuide.setText("密码错误");
                    // 异常提醒用户
                    mMyHandler.sendEmptyMessageDelayed(DELAY, 400);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCleared() {
        }
    };



    /**
     * Called from MyHandler. It restores the normal text colour and the unlock prompt and clears
     * the view for the next try.
     */
    public void setPatternUnlockGuide() {
        mPatternUnLockGuide.setTextColor(Color.parseColor("#2a2a2a"));
        mPatternUnLockGuide.setText("绘制解锁图案");
        mPatternLockView.clearPattern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        initIntent();
        // If no login data is stored, delGestureCipher sends nothing, so confirming the dialog
        // only dismisses it.
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        initView();
    }

    /**
     * 初始化意图数据
     */
    private void initIntent() {
        // With no extras, mIsFromLoginToPattern keeps its false default, and a correct pattern
        // only closes the screen.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mIsFromLoginToPattern = bundle.getBoolean("is_from_login_to_pattern",false);
        }
    }

    private void initView() {
        mMyHandler = new MyHandler(this);
        mPatternUnLockGuide = (TextView) findViewById(R.id.pattern_unlock_guide_tv);
        mPatternLockView = (PatternLockView) findViewById(R.id
                .patter_lock_view);
        TextView forgetGesture = (TextView) findViewById(R.id.for_get);
        // The same 3x3 grid and dot sizes as the change screen, so both produce pattern strings in
        // the same format.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen
                .pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen
                .pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen
                .pattern_lock_path_width));
        // [START] custom layout properties
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        mPatternLockView.setViewMode(0);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        // Only this listener decides unlocking. The Rx subscriptions below only log events.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        RxPatternLockView.patternComplete(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent patternLockCompleteEvent) throws
                            Exception {
                        Log.d(getClass().getName(), "Complete");
                    }
                });

        RxPatternLockView.patternChanges(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws
                            Exception {
                        if (event.getEventType() == 0) {
                            Log.d(getClass().getName(), "Pattern drawing started");
                        } else if (event.getEventType() == 1) {
                            Log.d(getClass().getName(), "Pattern progress");
                        } else if (event.getEventType() == 2) {
                            Log.d(getClass().getName(), "Pattern complete");
                        } else if (event.getEventType() == 3) {
                            Log.d(getClass().getName(), "Pattern has been cleared");
                        }
                    }
                });
        mConfirmDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mConfirmDialog.setText(R.id.confirm_title_tv,"提示");
        mConfirmDialog.setText(R.id.confirm_content_tv,"是否退出登陆并清楚锁屏密码？");
        mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes, and its result arrives later in the
                // callback, which may navigate away.
                delGestureCipher();
                mConfirmDialog.dismiss();
            }
        });
        forgetGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show check keeps repeated taps from reopening a dialog that is already
                // visible.
                if (null != mConfirmDialog && !mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
            }
        });
    }

    /**
     * Posts the token with remind_flag 1 to Urls.DEL_GESTURE_CIPHER. The result decides whether
     * stored credentials are wiped and the login screen opened.
     */
    public void delGestureCipher() {
        if (null != mLoginBean) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", mLoginBean.getToken());
            params.put("remind_flag","1");
            OkGo.<String>post(Urls.DEL_GESTURE_CIPHER)
                    .params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String resultData, Call call, Response response) {
                    try {
                        CodeBean bean = GsonUtil.getInstanceByJson(resultData,
                                CodeBean.class);
                        if (null != bean) {
                            // Code 1 empties the stored password and gesture_password so neither
                            // can be reused. It then tells subscribers to close the main screen
                            // before opening login.
                            if (bean.getCode() == 1) {
                                Intent intent = new Intent(PatternActivity.this, LoginActivity.class);
                                // 重新都密码置空
                                SPUtils.getInstance(PatternActivity.this).putValue("password", "");
                                SPUtils.getInstance(BanSuiApp.getInstance()).putValue("gesture_password", "");
                                EventBus.getDefault().post(new MessageEvent("notify_main_destroy"));
                                startActivity(intent);
                                finish();
                            } else if (bean.getCode() == 109) {
                                ToastUtil.shortShow(bean.getMessage());
                                Intent intent = new Intent(PatternActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.shortShow(bean.getMessage());
                            }
                        } else {
                            // A reply that parses to null gets a generic server-error toast. Other
                            // codes show the server message and the user stays on this screen.
                            ToastUtil.shortShow("服务器异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Network failures show the exception message. Nothing is cleared and no
                    // screen change happens.
                    ToastUtil.shortShow(e.getMessage());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the lock cannot be skipped. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Weakly references the activity so a delayed reset does not keep a finished screen in memory.
     * Messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PatternActivity> mWeakReference;

        public MyHandler(PatternActivity patternActivity) {
            mWeakReference = new WeakReference<>(patternActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PatternActivity activity = mWeakReference.get();
            if (null != activity) {
                switch (msg.what) {
                    case DELAY:
                        activity.setPatternUnlockGuide();
                        break;
                }
            }
        }
    }
}

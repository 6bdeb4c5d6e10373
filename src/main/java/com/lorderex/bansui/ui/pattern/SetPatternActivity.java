/*
 * Runs two flows on a pattern-lock screen: creating a gesture password by drawing it twice, or,
 * when the intent carries confirm_delete_gesture, checking the saved pattern before deleting it on
 * the server. Each finished drawing reaches the listener's onComplete, which turns it into a
 * string and branches on the mode flag and on mIsFirstIn. A first drawing is kept under
 * "temp_gesture", and the second is compared with it before setGestureCipher uploads it. After an
 * error or a first drawing, MyHandler resets the prompt 400 ms later. A server success updates
 * preferences and the cached login object, posts an EventBus MessageEvent and finishes.
 */
package com.lorderex.bansui.ui.pattern;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;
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

public class SetPatternActivity extends AppCompatActivity {

    /**
     * Message codes for MyHandler; they must differ so its switch can tell the delayed redraw
     * prompt from the confirm prompt.
     */
    private static final int DRAW_GESTURE_DELAY = 1;
    private static final int CONFIRM_GESTURE_DELAY = 2;
    private PatternLockView mPatternLockView;
    private TextView mOperateGuideTv;
    /**
     * Set once from the intent extras before the views are built; false means the screen creates a
     * new gesture.
     */
    private boolean mIsConfirmDeleteGesture = false;
    private MyHandler mMyHandler;
    /**
     * Loaded once in initView; if it is null, both network methods return without a request or a
     * toast.
     */
    private LoginBean mLoginBean;
    /**
     * True until a first drawing of at least four characters is accepted; it decides whether
     * onComplete records a pattern or confirms one.
     */
    private boolean mIsFirstIn;
    private TextView mTitle;
    private AlertDialog mConfirmDialog;

    /**
     * 绘制手势
     */
    public void drawGesture() {
        // Resets the red error colour and clears the grid; MyHandler calls it after a too-short
        // first drawing or a wrong pattern in delete mode.
        mOperateGuideTv.setTextColor(Color.parseColor("#2a2a2a"));
        mOperateGuideTv.setText("绘制解锁图案");
        mPatternLockView.clearPattern();
    }

    /**
     * 确认手势
     */
    public void confirmGesture() {
        // Same reset, but with the confirm prompt, for the second drawing in create mode.
        mOperateGuideTv.setTextColor(Color.parseColor("#2a2a2a"));
        mOperateGuideTv.setText("确认手势");
        mPatternLockView.clearPattern();
    }

    /**
     * 上传手势密码设置
     *
     * @param gesturecipher 手势密码
     */
    public void setGestureCipher(final String gesturecipher) {
        // A null login object means no token, so nothing is sent and the user gets no feedback.
        if (mLoginBean != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("gesturecipher", gesturecipher);
            params.put("token", mLoginBean.getToken());
            OkGo.post(Urls.SET_GESTURE_CIPHER)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response r) {
                            try {
                                // A parsed code of 1 counts as success; any other code shows the
                                // server message, and a null parse result shows a generic server
                                // error.
                                CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
                                if (code != null) {
                                    if (code.getCode() == 1) { // 设置成功
                                        ToastUtil.shortShow("设置成功");
                                        SharePreferenceUtil.putBoolean(SetPatternActivity.this, "IS_JUST_FROM_SET_GESTURE_SUCCESS", true); // 设置手势密码成功
                                        SPUtils.getInstance(SetPatternActivity.this)
                                                .putValue("gesture_password", gesturecipher);
                                        // 通知手势密码已设置，以便更新手势密码的状态
                                        EventBus.getDefault().post(new MessageEvent("set_gesture_pwd"));
                                        // The login object is read again from preferences rather
                                        // than taken from mLoginBean. If that read gives null, the
                                        // exception is caught below, and finish is then skipped.
                                        LoginBean loginBean = (LoginBean) SPUtils.getInstance(SetPatternActivity.this).getObjectPreferences("login");
                                        loginBean.setIsopengesture(1); //设置保存设置状态
                                        loginBean.setGesturecipher(gesturecipher);
                                        SPUtils.getInstance(SetPatternActivity.this).setObjectPreferences("login", loginBean);
                                        // Runs only after every local store is written, so screens
                                        // that listen for the event see the new state.
                                        finish();
                                    } else {
                                        ToastUtil.shortShow(code.getMessage());
                                    }
                                } else {
                                    ToastUtil.shortShow("服务器异常");
                                }
                            } catch (Exception e) {
                                // Any exception here, parse errors included, is only logged and no
                                // toast is shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Network failures show the exception message, and the activity stays
                            // open for another try.
                            ToastUtil.shortShow(e.getMessage());
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);
        // initIntent has to run before initView, because the title text is chosen from the mode
        // flag.
        initIntent();
        // Each new instance starts at the first drawing step.
        mIsFirstIn = true;
        initView();
    }

    /**
     * 从intent中取得confirm_delete_gesture标志，判断是否为确认删除手势
     */
    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsConfirmDeleteGesture = bundle.getBoolean("confirm_delete_gesture");
        }
    }

    private void initView() {
        mMyHandler = new MyHandler(this);
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        mPatternLockView = findViewById(R.id.patter_lock_view);
        mTitle = findViewById(R.id.operate_title);
        mOperateGuideTv = findViewById(R.id.operate_guide);
        mTitle.setText(mIsConfirmDeleteGesture ? "确认手势" : "创建手势");
        ImageView back = findViewById(R.id.set_pattern_back);

        // Grid look and input setup; the listener added below drives the flow.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        mPatternLockView.setViewMode(0);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        // Both Rx subscriptions only log, and their returned subscriptions are not kept.
        RxPatternLockView.patternComplete(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent patternLockCompleteEvent) throws Exception {
                        Log.d(getClass().getName(), "Complete");
                    }
                });

        RxPatternLockView.patternChanges(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        // Event type numbers are mapped to phases as the inline notes say; any
                        // other value is ignored.
                        if (event.getEventType() == 0) { // 开始绘制
                            Log.d(getClass().getName(), "Pattern drawing started");
                        } else if (event.getEventType() == 1) { // 绘制中
                            Log.d(getClass().getName(), "Pattern progress");
                        } else if (event.getEventType() == 2) { // 绘制完成
                            Log.d(getClass().getName(), "Pattern complete");
                        } else if (event.getEventType() == 3) { // 已清空
                            Log.d(getClass().getName(), "Pattern has been cleared");
                        }
                    }
                });
        // Back closes the screen without saving, and any "temp_gesture" already written stays in
        // preferences.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化Dialog
        mConfirmDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mConfirmDialog.setText(R.id.confirm_title_tv, "提示");
        mConfirmDialog.setText(R.id.confirm_content_tv, "是否确认清除手势密码吗？");
        // Cancel closes the dialog and the whole screen, so the gesture is left as it was.
        mConfirmDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                SetPatternActivity.this.finish();
            }
        });
        mConfirmDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; it stays open while the delete request runs
                // and after a failed reply.
                delGestureCipher();
            }
        });
    }

    /**
     * 删除手势密码
     */
    public void delGestureCipher() {
        // As with setGestureCipher, a null login object means no request is made.
        if (mLoginBean != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mLoginBean.getToken());
            OkGo.post(Urls.DEL_GESTURE_CIPHER)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // No try block wraps this callback, so an exception thrown while
                            // updating state is not caught here.
                            CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) { // 删除成功
                                    // The cleared state is written to three stores: the
                                    // gesture_password value, the isopengesture int and the cached
                                    // login object.
                                    SPUtils.getInstance(SetPatternActivity.this)
                                            .putValue("gesture_password", "");
                                    SharePreferenceUtil.putInt(SetPatternActivity.this, "isopengesture", 0);
                                    LoginBean loginBean = (LoginBean) SPUtils.getInstance(SetPatternActivity.this).getObjectPreferences("login");
                                    loginBean.setIsopengesture(0);
                                    loginBean.setGesturecipher("");
                                    SPUtils.getInstance(SetPatternActivity.this).setObjectPreferences("login", loginBean);
                                    ToastUtil.shortShow("手势密码已经关闭");
                                    // The event tag tells listeners that the gesture was removed,
                                    // as against "set_gesture_pwd" when one is set.
                                    EventBus.getDefault().post(new MessageEvent("confirm_delete_gesture"));
                                    finish();
                                } else {
                                    ToastUtil.shortShow(codeBean.getMessage());
                                }
                            } else {
                                ToastUtil.shortShow("服务器异常");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.shortShow(e.getMessage());
                        }
                    });
        }
    }

    /**
     * pattern lock 相关的各种事件都会回调到这里
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {

        /**
         * 当手指初次触摸到Pattern View控件时，该方法就会被调用
         */
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        /**
         * 每当手指移动，该方法就会被调用一次
         */
        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        /**
         * 当手指从Pattern View控件上松手时，该方法就会被调用
         */
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            try {
                // Every comparison below uses this string form, which is also what gets stored and
                // uploaded.
                String mCompletePassword = PatternLockUtils.patternToString(mPatternLockView, pattern);
                if(!mIsConfirmDeleteGesture) {
                    // This check comes before the mIsFirstIn block on purpose. The first accepted
                    // drawing sets mIsFirstIn to false only further down, so it is not compared
                    // with itself in the same call. If the two blocks were swapped, every first
                    // drawing would at once be matched against the value just stored and uploaded.
                    if (!mIsFirstIn) {
                        String gesturePassword = (String) SPUtils.getInstance(SetPatternActivity.this)
                                .getValue("temp_gesture", String.class);
                        // A match uploads the pattern. A mismatch shows an error and, 400 ms
                        // later, the confirm prompt again; the step stays at confirm and
                        // "temp_gesture" is kept, so the user can try again.
                        if (mCompletePassword.equals(gesturePassword)) {
                            setGestureCipher(mCompletePassword);
                        } else {
                            mOperateGuideTv.setTextColor(Color.RED);
                            mOperateGuideTv.setText("密码输入不一致");
                            mMyHandler.sendEmptyMessageDelayed(CONFIRM_GESTURE_DELAY, 400);
                        }
                    }
                    if (mIsFirstIn) {
                        // For example, a string of length 3 is rejected and the flow stays at the
                        // first step. At length 4 or more it is saved as "temp_gesture", and the
                        // confirm prompt appears after 400 ms.
                        if (mCompletePassword.length() < 4) { //不够四位
                            mOperateGuideTv.setTextColor(Color.RED);
                            mOperateGuideTv.setText("密码不能少于4位数");
                            mMyHandler.sendEmptyMessageDelayed(DRAW_GESTURE_DELAY, 400);
                        } else {
                            mIsFirstIn = false;
                            SPUtils.getInstance(SetPatternActivity.this).putValue("temp_gesture", mCompletePassword);
                            mMyHandler.sendEmptyMessageDelayed(CONFIRM_GESTURE_DELAY, 400);
                        }
                    }

                } else {
                    //确认解锁图案
                    String gesturePassword = (String) SPUtils.getInstance(SetPatternActivity.this)
                            .getValue("gesture_password", String.class);
                    // If no gesture_password is stored and the read gives null, equals returns
                    // false and the drawing is reported as wrong.
                    if (mCompletePassword.equals(gesturePassword)) {
                        //密码正确，弹出确认删除手势密码的对话框
                        if(mConfirmDialog != null && !mConfirmDialog.isShowing()) {
                            mConfirmDialog.show();
                        }
                    } else {
                        mOperateGuideTv.setTextColor(Color.RED);
                        mOperateGuideTv.setText("密码错误");
                        // In delete mode a wrong pattern goes back to the plain draw prompt, and
                        // the user can try again without limit.
                        mMyHandler.sendEmptyMessageDelayed(DRAW_GESTURE_DELAY, 400);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 当Pattern View被清空时，该方法就会被调用
         */
        @Override
        public void onCleared() {

        }
    };

    /**
     * Static with a weak reference, so delayed messages still in the queue do not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {

        private WeakReference<SetPatternActivity> mWeakReference;

        public MyHandler(SetPatternActivity setPatternActivity) {
            mWeakReference = new WeakReference<>(setPatternActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetPatternActivity activity = mWeakReference.get();
            // If the activity has already been collected, the message is dropped and does nothing.
            if (activity != null) {
                switch (msg.what) {
                    case DRAW_GESTURE_DELAY:
                        activity.drawGesture();
                        break;
                    case CONFIRM_GESTURE_DELAY:
                        activity.confirmGesture();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mMyHandler != null) {
                // Removes pending delayed prompts so drawGesture or confirmGesture do not run on a
                // destroyed activity.
                mMyHandler.removeMessages(CONFIRM_GESTURE_DELAY);
                mMyHandler.removeMessages(DRAW_GESTURE_DELAY);
            }
        } catch (Exception e) {

        }
    }
}

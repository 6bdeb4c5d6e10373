/*
 * Runs a three-step change of the gesture password. The user first draws the stored pattern, then
 * a new pattern of at least four characters, then the same new pattern again. Three boolean flags
 * hold the current step, and only the lock view listener's onComplete moves them forward. A wrong
 * drawing shows a red message and posts a delayed message to MyHandler, which restores the prompt
 * for that same step and clears the view. Once the repeat matches, setGesturecipher uploads the
 * pattern with the saved login token. The pattern is stored locally as gesture_password, and the
 * screen closed, only on a success code.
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
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;
import com.lorderex.bansui.utils.ToastUtil;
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
 * 类描述：修改密码<br>
 */
public class ChangePatternActivity extends AppCompatActivity {

    /**
     * Message codes for MyHandler. Each one picks which step's prompt is restored after an error,
     * and the current step flags stay unchanged.
     */
    private final static int INPUT_ORIGINAL_GESTURE = 1;
    private final static int INPUT_NEW_GESTURE = 2;
    private final static int REPEAT_NEW_GESTURE = 3;

    private TextView mChangeGuideTv;
    private PatternLockView mPatternLockView;

    /**
     * Step flags. onCreate sets only the first one, and each move to the next step clears one flag
     * and sets the next, so at most one is true at any time.
     */
    private boolean mIsInputOriginalGesture;
    private boolean mIsInputNewGesture;
    private boolean mIsRepeatNewGesture;
    /**
     * Login data read from preferences in onCreate. When it is null, setGesturecipher sends
     * nothing and the screen stays on the repeat step.
     */
    private LoginBean mLoginBean;
    private MyHandler mMyHandler;

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        // Reads the stored original from SPUtils on every completion, then checks the drawn string
        // against whichever step flag is set.
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // 获取保存的原密码
            String gesture_password = (String) SPUtils.getInstance(ChangePatternActivity.this).getValue
                    ("gesture_password", String.class);
            // 用户输入的手势
            String completeStr = PatternLockUtils.patternToString(mPatternLockView, pattern);

            // On a match, step one moves to step two and returns at once, so the same drawing is
            // not also taken as the new pattern by the check below.
            if (mIsInputOriginalGesture) {
                if (completeStr.equals(gesture_password)) {
                    mIsInputOriginalGesture = false;
                    mIsInputNewGesture = true;
                    mChangeGuideTv.setText("请输入新密码");
                    mPatternLockView.clearPattern();
                    return;
                } else {
                    mChangeGuideTv.setTextColor(Color.RED);
                    mChangeGuideTv.setText("原密码错误");
                    // The red error stays visible for 500 ms, then MyHandler calls
                    // originalGesture. The flags are unchanged, so the next drawing is again
                    // checked as the original.
                    mMyHandler.sendEmptyMessageDelayed(INPUT_ORIGINAL_GESTURE, 500);
                }
            }

            if (mIsInputNewGesture) {
                // The minimum is checked on the length of the string from patternToString, not on
                // the size of the dot list.
                if (completeStr.length() < 4) {
                    mChangeGuideTv.setTextColor(Color.RED);
                    mChangeGuideTv.setText("密码不能少于4位");
                    mMyHandler.sendEmptyMessageDelayed(INPUT_NEW_GESTURE, 500);
                } else {
                    // The first new pattern is kept under temp_gesture so the repeat step can
                    // compare against it after the view is cleared.
                    SPUtils.getInstance(ChangePatternActivity.this).putValue("temp_gesture", completeStr);
                    mIsInputNewGesture = false;
                    mIsRepeatNewGesture = true;
                    mChangeGuideTv.setText("请再输入新密码");
                    mPatternLockView.clearPattern();
                }
            } else if (mIsRepeatNewGesture) {
                String temp_gesture = (String) SPUtils.getInstance(ChangePatternActivity.this).getValue("temp_gesture", String.class);
                if (completeStr.equals(temp_gesture)) {
                    // 上传到服务器
                    setGesturecipher(completeStr);
                    // The view is cleared while the request runs. mIsRepeatNewGesture stays true,
                    // so a drawing made before the reply arrives is compared with temp_gesture
                    // again.
                    mPatternLockView.clearPattern();
                } else {
                    mChangeGuideTv.setTextColor(Color.RED);
                    mChangeGuideTv.setText("密码不一致");
                    // After 500 ms MyHandler calls repeatGesture. temp_gesture is kept, so the
                    // user retries only the repeat and not the first new pattern.
                    mMyHandler.sendEmptyMessageDelayed(REPEAT_NEW_GESTURE, 500);
                }
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    /**
     * Called from MyHandler after an error delay. It resets the guide text colour and prompt for
     * step one and clears the drawn pattern. newGesture and repeatGesture below do the same for
     * steps two and three.
     */
    public void originalGesture() {
        mChangeGuideTv.setTextColor(Color.parseColor("#2a2a2a"));
        mChangeGuideTv.setText("请输入原密码");
        mPatternLockView.clearPattern();
    }

    public void newGesture() {
        mChangeGuideTv.setTextColor(Color.parseColor("#2a2a2a"));
        mChangeGuideTv.setText("请输入新密码");
        mPatternLockView.clearPattern();
    }

    public void repeatGesture() {
        mChangeGuideTv.setTextColor(Color.parseColor("#2a2a2a"));
        mChangeGuideTv.setText("请再输入新密码");
        mPatternLockView.clearPattern();
    }

    /**
     * Posts gesturecipher and the saved token to Urls.SET_GESTURE_CIPHER. Code 1 completes the
     * change, code 109 is passed to TokenHelper.tokenEpire, and any other code shows the server
     * message. A null parse result or an exception shows nothing.
     */
    public void setGesturecipher(final String gesturecipher) {
        if (null != mLoginBean) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gesturecipher", gesturecipher);
            params.put("token", mLoginBean.getToken());
            OkGo.<String>post(Urls.SET_GESTURE_CIPHER)
                    .params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String resultData, Call call, Response response) {
                    try {
                        CodeBean bean = GsonUtil.getInstanceByJson(resultData,
                                CodeBean.class);
                        if (null != bean) {
                            if (bean.getCode() == 1) {
                                ToastUtil.shortShow("密码修改成功");
                                // Subscribers get "set_gesture_pwd", and isopengesture is set to
                                // 1, before the local password is replaced and the screen closes.
                                EventBus.getDefault().post(new MessageEvent("set_gesture_pwd"));
                                SharePreferenceUtil.putInt(ChangePatternActivity.this, "isopengesture", 1);
                                // The local gesture_password is replaced only after the server
                                // confirms, so a failed upload leaves the old pattern valid for
                                // unlocking.
                                SPUtils.getInstance(ChangePatternActivity.this).putValue("gesture_password",gesturecipher);
                                finish();
                            } else if (bean.getCode() == 109) {
                                TokenHelper.tokenEpire(ChangePatternActivity.this);
                            } else {
                                ToastUtil.shortShow(bean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network errors go only to the base callback. No message is shown and the
                    // step flags stay on the repeat step.
                    super.onError(call, response, e);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pattern);
        // The handler must exist before initView enables input, because the listener posts to it
        // on a wrong drawing.
        mMyHandler = new MyHandler(this);
        mLoginBean = (LoginBean) SPUtils.getInstance(ChangePatternActivity.this).getObjectPreferences
                ("login");
        // Starts on step one. mIsRepeatNewGesture keeps its default of false.
        mIsInputOriginalGesture = true;
        mIsInputNewGesture = false;
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.change_pattern_back);
        mChangeGuideTv = (TextView) findViewById(R.id.change_guide);
        mPatternLockView = (PatternLockView) findViewById(R.id
                .patter_lock_view);
        // A 3x3 dot grid, the same setup as the unlock screen, so patternToString produces
        // comparable strings.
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
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        // Only this listener drives the step logic. The two Rx subscriptions below only log
        // events.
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

        // Back closes the screen without saving. temp_gesture may remain in SPUtils until the next
        // repeat step overwrites it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the activity through a WeakReference, so a pending delayed message does not keep a
     * closed activity alive. A message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ChangePatternActivity> mWeakReference;

        public MyHandler(ChangePatternActivity changePatternActivity) {
            mWeakReference = new WeakReference<>(changePatternActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChangePatternActivity patternActivity = mWeakReference.get();
            if (null != patternActivity) {
                // Codes other than the three step codes are ignored.
                switch (msg.what) {
                    case INPUT_ORIGINAL_GESTURE:
                        patternActivity.originalGesture();
                        break;
                    case INPUT_NEW_GESTURE:
                        patternActivity.newGesture();
                        break;
                    case REPEAT_NEW_GESTURE:
                        patternActivity.repeatGesture();
                        break;
                }
            }
        }
    }
}

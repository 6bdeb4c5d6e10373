/*
 * Resets a forgotten password with a phone number, an SMS code and a new password. As a
 * ForgetView, the activity lets ForgetPresenter pull the three trimmed inputs through its getters,
 * while getCode and reset do the network work. Tapping the code link checks the phone, requests a
 * code and starts a Handler countdown, which the runnable drives by re-posting itself every
 * second. getVerifyCodeFail and onDestroy both remove the pending runnable.
 */
package com.lorderex.bansui.ui.forget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.forget.presenter.ForgetPresenter;
import com.lorderex.bansui.ui.forget.view.ForgetView;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.Validator;
import com.lorderex.bansui.widget.RoundButton;

public class ForgetPassWordActivity extends BaseActivity implements ForgetView {
    @BindView(R.id.count_tv)
    TextView mCountTv;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.rb_submit)
    RoundButton rbSubmit;

    private ForgetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception during layout, binding or initView is printed and swallowed, and the
        // activity stays open.
        try {
            setContentView(R.layout.activity_forget_pass_word);
            ButterKnife.bind(this);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        tvTitle.setText(R.string.forget);
        // Both click paths call the presenter, so it must be created before any listener can fire.
        presenter = new ForgetPresenter(this);
        tvCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The empty check comes first so a blank number gets its own message instead of
                // the format error.
                if (TextUtils.isEmpty(getUserPhone())) {
                    ToastUtil.shortShow("手机号不能为空");
                } else if (!Validator.isMobile(getUserPhone())) {
                    ToastUtil.shortShow("手机号码格式错误!");
                } else {
                    presenter.getCode(ForgetPassWordActivity.this);
                    // Reset to 60 before the first run; the runnable decrements before drawing, so
                    // the first label reads 59.
                    count = 60;
                    tvCode.setVisibility(View.GONE);
                    mCountTv.setVisibility(View.VISIBLE);
                    // post runs the first tick right away on the main thread instead of after a
                    // delay.
                    mTimerHandler.post(mCountRunnable);
                }
            }
        });
    }

    Handler mTimerHandler = new Handler();
    /**
     * Seconds left, shared by the click handler and the runnable.
     */
    private int count = 60;

    Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: ticks at 0s, 1s, … show 59 down to 1; the tick at about 59s sets count to 0,
            // hides the label and brings the link back.
            count -= 1;
            mCountTv.setText(count + "S后再获取");
            if (count < 1) {
                tvCode.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the label's layout space while the code link returns.
                mCountTv.setVisibility(View.INVISIBLE);
                mTimerHandler.removeCallbacks(mCountRunnable);
            } else {
                // Re-posting itself is the only way the countdown continues; removing the callback
                // stops it.
                mTimerHandler.postDelayed(mCountRunnable, 1 * 1000);
            }
        }
    };

    @OnClick({R.id.ib_back, R.id.rb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.rb_submit:
                // No local checks here; the presenter reads phone, code and password through the
                // getters.
                presenter.reset(this);
                break;
            default:
        }
    }

    /**
     * Trimmed here, so the presenter never sees leading or trailing spaces.
     */
    @Override
    public String getUserPhone() {
        return editPhone.getText().toString().trim();
    }

    @Override
    public String getNewPassWord() {
        return editPassword.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return editCode.getText().toString().trim();
    }

    @Override
    public void getVerifyCodeSuccess() {

    }

    @Override
    public void getVerifyCodeFail() {
        // Lets the user ask again at once instead of waiting out the countdown.
        tvCode.setVisibility(View.VISIBLE);
        mCountTv.setVisibility(View.INVISIBLE);
        if (mTimerHandler != null && mCountRunnable != null) {
            mTimerHandler.removeCallbacks(mCountRunnable);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the runnable from touching views after the activity is
        // destroyed.
        mTimerHandler.removeCallbacks(mCountRunnable);
    }
}

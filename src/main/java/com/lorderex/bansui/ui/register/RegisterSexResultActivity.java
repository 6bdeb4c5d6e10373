/*
 * Last registration step: collects the phone, SMS code, password and optional invitation code,
 * then hands registration to RegisterPresenter, which reads the inputs back through the
 * RegisterManView getters. The gender and interest codes from the previous screen are shown as
 * labels and returned unchanged by getGender and getInterest. A start config cached in preferences
 * under "android_start_config" decides whether the invite field shows and supplies the URLs behind
 * the two links in the agreement text; when it is missing, the presenter fetches it and
 * getStartConfig stores it. After each code request, mTimerHandler runs a 60-second countdown in
 * place of the code button.
 */
package com.lorderex.bansui.ui.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.register.presenter.RegisterPresenter;
import com.lorderex.bansui.ui.register.view.RegisterManView;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.Validator;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.SelectorImageView;

/**
 * 注册
 */
public class RegisterSexResultActivity extends BaseActivity implements RegisterManView {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_man)
    TextView tvMan;
    @BindView(R.id.tv_sweet)
    TextView tvSweet;
    @BindView(R.id.view_cut)
    View viewCut;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_invite)
    EditText editInvite;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.rb_continute)
    RoundButton rbContinute;
    @BindView(R.id.cb_agreement)
    SelectorImageView cbAgreement;
    @BindView(R.id.ll_agree)
    LinearLayout llAgree;
    @BindView(R.id.count_tv)
    TextView mCountTv;

    /**
     * Created in initView and detached in onDestroy; the presenter calls back into this activity
     * through the view interface.
     */
    private RegisterPresenter presenter;

    /**
     * Built with the looper of the thread that constructs the activity, the UI thread, so
     * mCountRunnable may update views directly.
     */
    Handler mTimerHandler = new Handler();
    /**
     * Seconds left in the countdown; reset to 60 on each code request and lowered by one on each
     * tick of mCountRunnable.
     */
    private int count = 60;
    private String opt_gender = "";
    private String opt_interest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_man);
        ButterKnife.bind(this);

        // initData must run before initView, because initView's invite-code rule reads opt_gender.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            opt_gender = intent.getStringExtra("opt_gender");
            opt_interest = intent.getStringExtra("opt_interest");

            // Same mapping as the previous screen: "2" shows regist_as_man_amox, and any other
            // value, null included, shows regist_as_man_success.
            if ("2".equals(opt_gender)) {
                tvMan.setText(R.string.regist_as_man_amox);
            } else {
                tvMan.setText(R.string.regist_as_man_success);
            }

            // "1" and "2" each map to one label; "3" and any other value, null included, show
            // regist_both.
            if("1".equals(opt_interest)){
                tvSweet.setText(R.string.regist_as_man_success);
            }else if ("2".equals(opt_interest)){
                tvSweet.setText(R.string.regist_as_man_amox);
            }else {
                tvSweet.setText(R.string.regist_both);
            }
        }

    }

    private void initView() {
        tvTitle.setText(R.string.regist_title);
        // The agreement box starts checked, so continuing works unless the user unchecks it
        // through ll_agree.
        cbAgreement.toggle(true);
        presenter = new RegisterPresenter(this);

        //初始化协议名称
        initAgree();

        tvCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // getUserPhone is called up to twice here, and each call clears the code, invite
                // and password fields when the trimmed phone isn't 11 characters.
                if (TextUtils.isEmpty(getUserPhone())) {
                    ToastUtil.shortShow("手机号不能为空");
                } else if (!Validator.isMobile(getUserPhone())) {
                    ToastUtil.shortShow("手机号码格式错误!");
                } else {
                    presenter.getMessageCode(RegisterSexResultActivity.this);

                    // The countdown starts as soon as the request is issued, without waiting for a
                    // result; only onRegisterFailed or the end of the countdown brings the code
                    // button back early.
                    count = 60;
                    mCountTv.setVisibility(View.VISIBLE);
                    tvCode.setVisibility(View.GONE);
                    // post runs the first tick at once, so the label reads "59S后再获取" right away;
                    // each later tick comes from postDelayed one second after the previous one.
                    mTimerHandler.post(mCountRunnable);
                }

            }
        });

        // Invite-code rule: "1" shows the field to everyone, "2" only when opt_gender is "1", "3"
        // only when it is "2". Any other value hides both the field and viewCut. With no cached
        // config, the config is fetched and getStartConfig caches it for the agreement links and
        // applies the same rule, so the two must stay in sync.
        StartConfigBean startConfigBean = (StartConfigBean) SPUtils.getInstance(RegisterSexResultActivity.this).getObjectPreferences("android_start_config");
        if (startConfigBean != null) {
            if ("1".equals(startConfigBean.getIs_open_invitation_code())) {
                editInvite.setVisibility(View.VISIBLE);
            } else if ("2".equals(startConfigBean.getIs_open_invitation_code()) && "1".equals(opt_gender)) {
                editInvite.setVisibility(View.VISIBLE);
            } else if ("3".equals(startConfigBean.getIs_open_invitation_code()) && "2".equals(opt_gender)) {
                editInvite.setVisibility(View.VISIBLE);
            } else {
                viewCut.setVisibility(View.GONE);
                editInvite.setVisibility(View.GONE);
            }
        }else {
            presenter.getStartConfig();
        }
    }

    Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked count: after a reset to 60, the ticks show 59 down to 1. The 60th tick brings
            // count to 0, about 59 seconds after the request; it hides the label and shows tvCode
            // again instead of reposting.
            count--;
            mCountTv.setText(count + "S后再获取");
            if (count < 1) {
                tvCode.setVisibility(View.VISIBLE);
                mCountTv.setVisibility(View.INVISIBLE);
                mTimerHandler.removeCallbacks(mCountRunnable);
            } else {
                mTimerHandler.postDelayed(mCountRunnable, 1000);
            }
        }
    };

    private void initAgree() {
        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append("继续将代表您同意了伴随的");
        multiWord.append("用户协议");
        // The span start comes from a character search over the whole text. indexOf("用") lands on
        // 用户协议 because the prefix contains no 用. The end is the current length, so the span covers
        // only the link text just appended.
        multiWord.setSpan(new MyClickText(this), multiWord.toString().indexOf("用"), multiWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        multiWord.setSpan(underlineSpan, multiWord.toString().indexOf("用"), multiWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiWord.append("和隐私条款");
        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        // Same technique for the privacy link: the first 隐 is inside 和隐私条款, so the span skips 和
        // and ends at the current length, before the closing notice is appended.
        multiWord.setSpan(new MyClickTextSecret(this), multiWord.toString().indexOf("隐"), multiWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiWord.setSpan(underlineSpan1, multiWord.toString().indexOf("隐"), multiWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Text appended after an EXCLUSIVE_EXCLUSIVE span at its end is not taken into that span,
        // so this notice stays plain text.
        multiWord.append(",严禁未成年人使用，严禁用户通过本平台进行不正当或非法活动。");
        tvAgree.setText(multiWord);
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the press background.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * tv_agree is registered but has no case in the switch, so a tap on it is handled only by the
     * spans.
     */
    @OnClick({R.id.ib_back, R.id.tv_agree, R.id.rb_continute, R.id.ll_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_continute:
                if (cbAgreement.isChecked()) {
                    // The presenter then reads all inputs through the getters below, including
                    // getUserPhone with its field-clearing side effect.
                    presenter.getRegister(this);
                } else {
                    ToastUtil.shortShow("未满18岁不能注册");
                }
                break;
            case R.id.ll_agree:
                // A tap anywhere in ll_agree flips the box.
                cbAgreement.toggle(!cbAgreement.isChecked());
                break;
        }
    }

    @Override
    public void getStartConfig(StartConfigBean startBean) {
        // Cached first, so that the link spans and later openings of this screen find the config
        // in preferences without another fetch.
        SPUtils.getInstance(this).setObjectPreferences("android_start_config", startBean);
        if ("1".equals(startBean.getIs_open_invitation_code())) {
            editInvite.setVisibility(View.VISIBLE);
        } else if ("2".equals(startBean.getIs_open_invitation_code()) && "1".equals(opt_gender)) {
            editInvite.setVisibility(View.VISIBLE);
        } else if ("3".equals(startBean.getIs_open_invitation_code()) && "2".equals(opt_gender)) {
            editInvite.setVisibility(View.VISIBLE);
        } else {
            viewCut.setVisibility(View.GONE);
            editInvite.setVisibility(View.GONE);
        }
    }

    @Override
    public String getGender() {
        return opt_gender;
    }

    @Override
    public String getInterest() {
        return opt_interest;
    }

    @Override
    public String getUserPhone() {
        String username = editPhone.getText().toString().trim();
        // Side effect on every call, from the presenter too: a trimmed phone whose length isn't 11
        // wipes the code, invite and password fields before the value is returned.
        if (username.length() != 11) {
            editCode.setText("");
            editInvite.setText("");
            editPassword.setText("");
        }
        return username;
    }

    @Override
    public String getCode() {
        return editCode.getText().toString().trim();
    }

    @Override
    public void getVerfyCodeSuccess() {

    }

    @Override
    public String getUserPassWord() {
        return editPassword.getText().toString().trim();
    }

    @Override
    public String getInvitationCode() {
        return editInvite.getText().toString().trim();
    }

    @Override
    public void onRegisterSucceed(CodeBean codeBean, String msg) {

    }

    @Override
    public void onRegisterFailed(String error) {
        // Restores the code button and stops any pending tick; count keeps its value until the
        // next request resets it to 60.
        tvCode.setVisibility(View.VISIBLE);
        mCountTv.setVisibility(View.INVISIBLE);
        if (mTimerHandler != null && mCountRunnable != null) {
            mTimerHandler.removeCallbacks(mCountRunnable);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void disLoading() {
        super.disLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // Cancels a pending countdown tick so that none runs after the activity is destroyed.
        mTimerHandler.removeCallbacks(mCountRunnable);
    }

    class MyClickText extends ClickableSpan {

        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour comes from regist_text_color, and this span turns its own underline
            // off; a separate UnderlineSpan is set over the same range.
            ds.setColor(getResources().getColor(R.color.regist_text_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The config is read from preferences at tap time, not at setup; until the fetched one
            // is there, the tap does nothing.
            StartConfigBean startBean = (StartConfigBean) SPUtils.getInstance(RegisterSexResultActivity.this).getObjectPreferences("android_start_config");
            if (startBean == null) {
                return;
            }
            String url_agreement = startBean.getUrl_agreement();
            Intent intent = new Intent(RegisterSexResultActivity.this, AgreeActivity.class);
            // The agreement URL reaches AgreeActivity as the "user_agree" extra.
            intent.putExtra("user_agree", url_agreement);
            startActivity(intent);

        }
    }

    /**
     * Counterpart of MyClickText for the privacy link: it reads the cached config at tap time,
     * does nothing without it, and passes url_privacy_policy under "privacy_url", the key
     * PrivacyUrlActivity reads.
     */
    class MyClickTextSecret extends ClickableSpan {

        private Context context;

        public MyClickTextSecret(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.regist_text_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            StartConfigBean startBean = (StartConfigBean) SPUtils.getInstance(RegisterSexResultActivity.this).getObjectPreferences("android_start_config");
            if (startBean == null) {
                return;
            }
            String privacyUrl = startBean.getUrl_privacy_policy();
            Intent intent = new Intent(RegisterSexResultActivity.this, PrivacyUrlActivity.class);
            intent.putExtra("privacy_url", privacyUrl);
            startActivity(intent);
        }
    }
}

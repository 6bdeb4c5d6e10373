/*
 * Login screen that prefills phone and password from SPUtils storage and passes the login tap to
 * LoginPresenter. As LoginView, it acts on the outcome: it opens MainActivity on success, shows a
 * toast on failure or with no network, or opens PatternActivity. Two TextWatchers show each
 * field's clear icon only while that field has text. It also links to the forgot-password and
 * register screens. It initialises JPush on create, and on destroy it cancels OkGo requests tagged
 * with it and removes the watchers.
 */
package com.lorderex.bansui.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.forget.ForgetPassWordActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.login.presenter.LoginPresenter;
import com.lorderex.bansui.ui.login.view.LoginView;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.pattern.PatternActivity;
import com.lorderex.bansui.ui.register.RegisterActivity;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.MessageLinearLayout;
import com.lorderex.bansui.widget.RoundButton;

public class LoginActivity extends Activity implements LoginView, View.OnClickListener, MessageLinearLayout.KeyBordStateListener {

    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.rb_register)
    TextView rBRegister;
    @BindView(R.id.bt_login)
    RoundButton btLogin;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.clear_phone_iv)
    ImageView mClearPhoneIv;
    @BindView(R.id.clear_password_iv)
    ImageView mClearPasswordIv;
    private LoginPresenter presenter;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.ll_root)
    MessageLinearLayout llRoot;
    @BindView(R.id.ll_icon)
    LinearLayout llIcon;

    /**
     * Shows the password clear icon only while the field has text; deleting the last character
     * gives length 0, which hides it.
     */
    TextWatcher mPassWordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.toString().length();
            mClearPasswordIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule for the phone field and its clear icon.
     */
    TextWatcher mClearTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.toString().length();
            mClearPhoneIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView, which uses the bound views; otherwise those fields
        // are still null.
        ButterKnife.bind(this);
        // Uses the application context, so the SDK is not handed this activity.
        JPushInterface.init(getApplicationContext());
        initView();
        setInputEditTextListener();
    }

    private void initView() {

        // Created before any click listener is set, because onClick calls it.
        presenter = new LoginPresenter(this);
        // These keys are also written by the forgot-password flow after a successful reset.
        String mobile = (String) SPUtils.getInstance(this).getValue("mobile", String.class);
        if (!TextUtils.isEmpty(mobile)) {
            editPhone.setText(mobile);
        }
        String password = (String) SPUtils.getInstance(this).getValue("password", String.class);
        if (!TextUtils.isEmpty(password)) {
            editPassword.setText(password);
        }
        btLogin.setOnClickListener(this);
        rBRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        llRoot.setKeyBordStateListener(this);
    }

    @Override
    public String getUserPhone() {
        // Trimmed, so input made only of spaces returns an empty string.
        return editPhone.getText().toString().trim();
    }

    @Override
    public String getUserPassWord() {
        return editPassword.getText().toString().trim();
    }

    @Override
    public String getLat() {
        String latitude = (String) SPUtils.getInstance(this).getValue("latitude", String.class);
        if (TextUtils.isEmpty("" + latitude)) {
            latitude = "";
        }
        return latitude;
    }

    @Override
    public String getLng() {
        String longitude = (String) SPUtils.getInstance(this).getValue("longitude", String.class);
        if (TextUtils.isEmpty("" + longitude)) {
            longitude = "";
        }
        return longitude;
    }

    @Override
    public void loginSuccess(LoginBean loginBean) {
        // Finishing keeps login off the back stack once the main screen is shown.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void loginFail(String message) {
        ToastUtil.shortShow(message);
    }

    @Override
    public void onNotNetWork() {
        ToastUtil.shortShow("请检查网络");
    }

    @Override
    public void onStartConfig(StartConfigBean startConfigBean) {

    }

    @Override
    public void stateCheange(int state) {
    }

    @Override
    public void showPatternLock() {
        Intent intent = new Intent(this, PatternActivity.class);
        intent.putExtra("is_from_login_to_pattern", true);
        startActivity(intent);
        // Must follow startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                presenter.login();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            case R.id.rb_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
        }
    }

    private void setInputEditTextListener() {
        editPassword.addTextChangedListener(mPassWordTextWatcher);
        editPhone.addTextChangedListener(mClearTextWatcher);

    }

    /**
     * The clear icons are bound through ButterKnife, while the other three controls use the
     * explicit listener set in initView.
     */
    @OnClick({R.id.clear_phone_iv, R.id.clear_password_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_phone_iv:
                editPhone.setText("");
                break;
            case R.id.clear_password_iv:
                editPassword.setText("");
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getExtras returns null when the intent carries no extras, so that case is skipped.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean gives false when the key is absent, so only intents from the reset flow
            // refill the fields.
            boolean fromForgetPassWord = extras.getBoolean("from_forget_password");
            if (fromForgetPassWord) {
                // A reused instance does not run onCreate again, so the fields saved by the reset
                // are reloaded here.
                String mobile = (String) SPUtils.getInstance(this).getValue("mobile", String.class);
                if (!TextUtils.isEmpty(mobile)) {
                    editPhone.setText(mobile);
                }
                String password = (String) SPUtils.getInstance(this).getValue("password", String.class);
                if (!TextUtils.isEmpty(password)) {
                    editPassword.setText(password);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests registered under this activity as their tag.
        OkGo.getInstance().cancelTag(this);
        // Removes both watchers added in setInputEditTextListener.
        if (editPassword != null && mPassWordTextWatcher != null) {
            editPassword.removeTextChangedListener(mPassWordTextWatcher);
        }
        if (editPhone != null && mClearTextWatcher != null) {
            editPhone.removeTextChangedListener(mClearTextWatcher);
        }
    }
}

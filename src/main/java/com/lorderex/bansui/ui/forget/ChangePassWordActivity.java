/*
 * Lets a logged-in user change their password, using three password fields and a submit button.
 * Each field has a checkbox that switches it between masked and plain text. On submit the button
 * handler checks the input, then posts the old and new passwords together with the token and uid
 * taken from the stored login object. A reply code of 1 shows a success toast, posts an event,
 * stores the new password and calls TokenHelper.tokenEpire. Code 109 calls only tokenEpire, and
 * any other code shows the server's message.
 */
package com.lorderex.bansui.ui.forget;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.RoundButton;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:修改密码
 */
public class ChangePassWordActivity extends BaseActivity {

    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.edit_phone)
    EditText editOldPassword;
    @BindView(R.id.cb_old_password)
    CheckBox cbOldPassword;
    @BindView(R.id.edit_code)
    EditText editNewPassword;
    @BindView(R.id.cb_new_psd)
    CheckBox cbNewPsd;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.cb_sure_new_psd)
    CheckBox cbSureNewPsd;
    @BindView(R.id.rb_submit)
    RoundButton rbSubmit;
    /**
     * Loaded once in initView from preferences under the key "login"; when it is null the submit
     * button does nothing and shows no toast.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        // Binding must come before initView and initListener, because both dereference the
        // @BindView fields, which stay null until this call.
        ButterKnife.bind(this);
        initView();
        initListener();

    }

    private void initListener() {
        /**
         * 密码显示隐藏
         */
        cbOldPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 选中状态
                    editOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {// 未选中
                    editOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Pairs with editNewPassword, the view bound to edit_code.
        cbNewPsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 选中状态
                    editNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {// 未选中
                    editNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Pairs with editPassword, the confirmation field.
        cbSureNewPsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 选中状态
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {// 未选中
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initView() {
        headerTitle.setText("更改密码");
        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once when the screen is built, so every request sends the token and uid stored at
        // that moment.
        loginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        rbSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (loginBean != null) {
                    // Trimming means whitespace-only input counts as empty, and leading or
                    // trailing spaces are never sent as part of a password.
                    final String oldPassWord = editOldPassword.getText().toString().trim();
                    final String newPassWord = editNewPassword.getText().toString().trim();
                    final String toNewPassWord = editPassword.getText().toString().trim();
                    // Checks run in order and the first failure toasts and returns; for example,
                    // old password filled and new one empty shows "请输入新密码".
                    if (TextUtils.isEmpty(oldPassWord)) {
                        ToastUtil.shortShow("请输入旧密码");
                        return;
                    } else if (TextUtils.isEmpty(newPassWord)) {
                        ToastUtil.shortShow("请输入新密码");
                        return;
                    } else if (TextUtils.isEmpty(toNewPassWord)) {
                        ToastUtil.shortShow("请再次输入新密码");
                        return;
                    } else if (!newPassWord.equals(toNewPassWord)) {
                        ToastUtil.shortShow("两次输入密码不一致");
                        editPassword.setText("");
                        return;
                    } else {
                        // At this point toNewPassWord equals newPassWord, so either could be sent
                        // as "password".
                        OkGo.post(Urls.USER_CHANGE_PASSWORD)
                                .params("token", loginBean.getToken())
                                .params("uid", loginBean.getUid())
                                .params("old_password", oldPassWord)
                                .params("password", toNewPassWord)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        Log.i("cc更改密码=", s);
                                        // If the reply cannot be turned into a CodeBean the result
                                        // is null and the user sees nothing.
                                        CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                                        if (codeBean != null) {
                                            String message = codeBean.getMessage();
                                            if (codeBean.getCode() == 1) {
                                                ToastUtil.shortShow("密码更改成功");
                                                // Other screens that subscribe to EventBus receive
                                                // this string event.
                                                EventBus.getDefault().post(new MessageEvent("notify_main_destroy"));
                                                // Saved before tokenEpire so the stored password is
                                                // already the new one when token handling runs.
                                                SPUtils.getInstance(ChangePassWordActivity.this).putValue("password", toNewPassWord);
                                                TokenHelper.tokenEpire(ChangePassWordActivity.this);

                                            } else if (codeBean.getCode() == 109) {
                                                // Code 109 goes straight to token handling without
                                                // any toast.
                                                TokenHelper.tokenEpire(ChangePassWordActivity.this);
                                            } else {
                                                // Other codes show the server message only when it
                                                // is non-empty; otherwise the failure is silent.
                                                if (!TextUtils.isEmpty(message)) {
                                                    ToastUtil.shortShow(message);
                                                }
                                            }
                                        }

                                    }
                                });
                    }
                }
            }
        });
    }
}

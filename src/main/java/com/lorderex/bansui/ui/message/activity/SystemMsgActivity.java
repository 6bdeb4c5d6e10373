/*
 * Shows one system message passed in through intent extras and lets the user delete it. In
 * onCreate, initView reads the extras and the stored login first. initType then uses that id and
 * token to fetch the message's type and state, and renders the content with an optional clickable
 * link. initListener runs last and wires the delete button. Deleting asks for confirmation in a
 * dialog, posts the id, and on code 1 posts a "system_msg" MessageEvent on the default EventBus
 * before closing. The content text appears only after the details reply comes back with code 1.
 */
package com.lorderex.bansui.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.message.bean.MsgSettingBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SystemMsgActivity extends BaseActivity {


    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    private String settingDetailed;
    private String title;
    private String sendTime;
    /**
     * Server state string, set by the details reply; the switch parses it with Integer.valueOf,
     * which throws if it is not numeric.
     */
    private String state;
    /**
     * Starts as "1" but is replaced by the server's type before the switch reads it.
     */
    private String type = "1";
    /**
     * Message id from the "id" extra; both the details and the delete request send it.
     */
    private int id;
    /**
     * Each delete tap builds a new dialog, and this field keeps the newest one so the cancel
     * button and the delete callback can dismiss it.
     */
    private AlertDialog dialog;
    LoginBean loginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        ButterKnife.bind(this);
        initView();

        // 获取type
        initType();
        initListener();
    }

    /**
     * 删除
     */
    private void initListener() {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new AlertDialog.Builder(SystemMsgActivity.this)
                        .setContentView(R.layout.setting_detail)
                        .formCenter(false)
                        .customWidth(300)
                        .create();
                // Cancel just closes the dialog and sends nothing.
                dialog.setOnclickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnclickListener(R.id.tv_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = Urls.SYSTEM_DETAILSDEL;
                        PostRequest postRequest = OkGo.post(url);

                        // The delete request sends the login's token and uid along with this
                        // message's id.
                        postRequest.params("token", loginBean.getToken())
                                .params("uid", loginBean.getUid())
                                .params("id", id);
                        postRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                                if (codeBean != null) {
                                    String msg = codeBean.getMessage();
                                    if (codeBean.getCode() == 1) {
                                        // Other EventBus subscribers to MessageEvent get the
                                        // "system_msg" tag so they can react to the deletion.
                                        EventBus.getDefault().post(new MessageEvent("system_msg"));
                                        // The dialog is dismissed before the activity finishes, so
                                        // it is not left attached to a closing window.
                                        dialog.dismiss();
                                        finish();
                                    } else if (codeBean.getCode() == 109) {
                                        // Code 109 is handed to TokenHelper.tokenEpire; any other
                                        // code shows the message if it is not empty.
                                        TokenHelper.tokenEpire(SystemMsgActivity.this);
                                    } else if (!TextUtils.isEmpty(msg)) {
                                        ToastUtil.shortShow(msg);
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Fetches type and state for this message and turns part of the content into a link. The link
     * starts at the first "点" and runs to the end, or covers only two characters (at most to the
     * end) for a verified video. Content without "点" gets no link.
     */
    private void initType() {
        String url = Urls.SYSTEM_MSG_DETAILS;
        PostRequest postRequest = OkGo.post(url);
        // Needs loginBean and id, which initView sets before this runs.
        postRequest.params("token", loginBean.getToken())
                .params("uid", loginBean.getUid())
                .params("id", id);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("cc 消息详情==", s);
                MsgSettingBean msgSettingBean = GsonUtil.getInstanceByJson(s, MsgSettingBean.class);
                if (msgSettingBean != null) {
                    if (msgSettingBean.getCode() == 1) {
                        MsgSettingBean.DataBean data = msgSettingBean.getData();
                        state = data.getState();
                        data.getIs_read();
                        type = data.getType();
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The link ranges below are found by searching this text for "点".
                        builder.append(settingDetailed);
                        // One underline span serves whichever branch runs. The click spans call
                        // setUnderlineText(false), so this span is what adds the underline.
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        // Types 1 and 3 link to the VIP page unless state is 1. Type 2 links to
                        // verification, or to the main screen once state is 1. Other types, and
                        // content without "点", get no link.
                        switch (builder.toString().contains("点") ? Integer.valueOf(type) : 0) {
                            case 1:
                                if (Integer.valueOf(state) != 1) {
                                    // Link from the first "点" to the end opens MemberVipActivity.
                                    builder.setSpan(new MyClickText(SystemMsgActivity.this), builder.toString().indexOf("点"), builder.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(underlineSpan, builder.toString().indexOf("点"), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                break;
                            case 2:  //视频认证   点击去认证
                                if (Integer.valueOf(state) == 1) {  //视频已经认证成功
                                    // Only two characters are linked here. For example, "点" at
                                    // index 5 gives a span from 5 to 7; as the last character, one.
                                    builder.setSpan(new MyClickTextVerifySucessful(SystemMsgActivity.this), builder.toString().indexOf("点")
                                            , Math.min(builder.toString().indexOf("点") + 2, builder.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(underlineSpan, builder.toString().indexOf("点"), Math.min(builder.toString().indexOf("点") + 2, builder.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {  //视频认证失败  去认证
                                    // When the video is not verified, the link covers the text
                                    // from "点" to the end and opens the main screen with
                                    // "user_info_action" set.
                                    builder.setSpan(new MyClickTextVerify(SystemMsgActivity.this), builder.toString().indexOf("点"),
                                            builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(underlineSpan, builder.toString().indexOf("点"), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                break;
                            case 3:  //VIP  到期  去续费
                                if (Integer.valueOf(state) != 1) {
                                    builder.setSpan(new MyClickText(SystemMsgActivity.this), builder.toString().indexOf("点"), builder.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(underlineSpan, builder.toString().indexOf("点"), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after the switch, so the text is shown with or without a link.
                        tvContent.setText(builder);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//需要设置，否则点击无效
                        // Highlight color 0 is fully transparent, so tapping a link shows no
                        // highlight background.
                        tvContent.setHighlightColor(0);
                    }
                }
            }
        });
    }

    private void initView() {
        // The login is read from stored preferences under "login", through the application's
        // context.
        loginBean =(LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");

        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle.setText("系统消息");
        // The screen must be started with extras; otherwise extras is null and the reads below
        // throw.
        Bundle extras = getIntent().getExtras();
        settingDetailed = extras.getString("setting_detailed_content");
        title = extras.getString("setting_detailed_title");
        sendTime = extras.getString("setting_detailed_send_time");
        // getInt returns 0 when "id" is absent, and that 0 would then be sent in both requests.
        id = extras.getInt("id");
        tvTitle.setText(title);
        tvTime.setText(sendTime);


    }

    /**
     * 点击购买vip 文字
     */

    class MyClickText extends ClickableSpan {
        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colors the link text with first_bg_color and turns off the span's own underline.
            ds.setColor(getResources().getColor(R.color.first_bg_color));
            ds.setUnderlineText(false);  //不要添加下划线
        }

        @Override
        public void onClick(View widget) {
            // Opens the VIP page without extras and leaves this message screen open.
            Intent intent = new Intent(SystemMsgActivity.this, MemberVipActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 视频认证失败，去认证
     */

    class MyClickTextVerify extends ClickableSpan {
        private Context context;

        public MyClickTextVerify(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.first_bg_color));
            ds.setUnderlineText(false);  //不要添加下划线
        }

        @Override
        public void onClick(View widget) {
            // Opens the main screen with "user_info_action" set and leaves this screen on the
            // stack.
            Intent intent = new Intent(SystemMsgActivity.this, MainActivity.class);
            intent.putExtra("user_info_action", true);
            startActivity(intent);
        }
    }

    /**
     * 已经视频认证成功
     */

    class MyClickTextVerifySucessful extends ClickableSpan {
        private Context context;

        public MyClickTextVerifySucessful(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.first_bg_color));
            ds.setUnderlineText(false);  //不要添加下划线
        }

        //跳转到主页
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SystemMsgActivity.this, MainActivity.class);
            // Opens the main screen with "save_search_result_to_main" set.
            intent.putExtra("save_search_result_to_main", true);
            startActivity(intent);
            // Unlike the other two spans, this one also closes the message screen, so Back does
            // not return to it.
            finish();
        }
    }
}

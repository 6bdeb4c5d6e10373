/*
 * Lets the user report another user, whose id arrives in the "uid" extra. Tapping the reason row
 * posts the token and uid to fetch the report reasons. Their texts fill a single-choice picker,
 * and picking one records that reason's server id and shows its text. The submit button checks
 * that a reason was picked and details were typed, then posts token, uid, type and reason; success
 * closes the screen. In both requests code 1 means success, code 109 is passed to
 * TokenHelper.tokenEpire, and any other code shows the server message if it has one.
 */
package com.lorderex.bansui.ui.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;
import com.lorderex.bansui.utils.DensityUtil;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.utils.ToastUtils;
import com.lorderex.bansui.widget.FJEditTextCount;
import com.lorderex.bansui.widget.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.rl_report)
    RelativeLayout rlReport;
    @BindView(R.id.et_sendmessage)
    FJEditTextCount etSendmessage;
    @BindView(R.id.bt_report)
    RoundButton btReport;
    /**
     * A new picker is built on each successful reasons reply, and only that latest one is shown.
     */
    private SinglePicker<String> singlePicker;
    /**
     * Reason texts in server order; a picker index therefore also indexes the reply's data list,
     * which the pick listener relies on to find the id.
     */
    private List<String> strings;
    private LoginBean loginBean;
    private String uid = "";   //被举报用户的id
    /**
     * While this is -1, submission is refused. It becomes the server id of the reason picked.
     */
    private int type = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initListener() {
        // Each tap fetches the reasons again instead of reusing an earlier list.
        rlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Urls.USER_REPORTREASON;
                PostRequest postRequest = OkGo.post(url);
                postRequest.params("token", loginBean.getToken())
                        .params("uid", uid);

                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        RetroactionSelectReasonBean retroactionSelectReasonBean = GsonUtil.getInstanceByJson(s, RetroactionSelectReasonBean.class);
                        if (retroactionSelectReasonBean != null) {
                            if (retroactionSelectReasonBean.getCode() == 1) {
                                // Kept final because the pick listener below reads it to map an
                                // index back to a reason id.
                                final List<RetroactionSelectReasonBean.DataBean> datas = retroactionSelectReasonBean.getData();
                                // Clearing first stops a second tap from appending the same
                                // reasons twice.
                                strings.clear();
                                for (int i = 0; i < datas.size(); i++) {
                                    RetroactionSelectReasonBean.DataBean dataBean = datas.get(i);
                                    String content = dataBean.getContent();
                                    strings.add(content);
                                }

                                singlePicker = new SinglePicker<String>(ReportActivity.this, strings);
                                singlePicker.setItemWidth(DensityUtil.dip2px(ReportActivity.this, 200));
                                singlePicker.clearItemData();
                                singlePicker.setItems(strings);
                                singlePicker.setOnItemPickListener(new OnItemPickListener<String>() {

                                    @Override
                                    public void onItemPicked(int index, String item) {
                                        // The server id of the picked reason becomes the type
                                        // that is submitted. Each id must parse as an integer, or
                                        // Integer.valueOf throws.
                                        type = Integer.valueOf(datas.get(index).getId());
                                        tvSelect.setText(item);
                                    }
                                });

                                singlePicker.show();
                            } else if (retroactionSelectReasonBean.getCode() == 109) {
                                // Code 109 hands control to TokenHelper.tokenEpire instead of
                                // showing a message.
                                TokenHelper.tokenEpire(ReportActivity.this);
                            } else {
                                String message = retroactionSelectReasonBean.getMessage();
                                // Other codes show the server message only when there is one.
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.shortShow(message);
                                }
                            }
                        }
                    }
                });

            }
        });
        btReport.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Trimming means text made only of spaces counts as empty.
                String reason = etSendmessage.getText().toString().trim();
                // The reason check comes first, so with neither field filled in only the reason
                // prompt appears.
                if (type == -1) {
                    ToastUtil.shortShow("请选择举报原因");
                } else if (TextUtils.isEmpty(reason)) {
                    ToastUtil.shortShow("请输入详细情况");
                } else {
                    Map<String, String> params = new HashMap<>();
                    String token = loginBean.getToken();
                    params.put("token", token);
                    params.put("uid", uid);
                    // type goes out as its decimal string; for example, a picked id of 3 is sent
                    // as "3".
                    params.put("type", type + "");
                    params.put("reason", reason);

                    String url = Urls.USER_REPORT;
                    PostRequest postRequest = OkGo.post(url).params(params);
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                            if (codeBean != null) {
                                String msg = codeBean.getMessage();
                                if (codeBean.getCode() == 1) {
                                    ToastUtils.showNormalToast("操作成功");
                                    // The screen closes only on code 1; on any other code the
                                    // typed details stay for another try.
                                    finish();
                                } else if (codeBean.getCode() == 109) {
                                    TokenHelper.tokenEpire(ReportActivity.this);
                                } else if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showNormalToast(msg);
                                }
                            }
                        }
                    });

                }

            }
        });


    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // uid stays "" when there are no extras; a null "uid" extra sets it to null.
            uid = (String) extras.get("uid");
        }
        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here, before any click can happen, because the reasons callback clears and fills
        // this list.
        strings = new ArrayList<>();
        // The stored login supplies the token that both click handlers read through getToken.
        loginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        headerTitle.setText("举报");
        // The details field gets a hint, a 200dp minimum height, a length of 500 and the
        // "Percentage" type before show() is called.
        etSendmessage.setEtHint("请输入详细情况")
                .setEtMinHeight(DensityUtil.dip2px(this, 200))
                .setLength(500)
                .setType("Percentage")
                .show();

    }

}

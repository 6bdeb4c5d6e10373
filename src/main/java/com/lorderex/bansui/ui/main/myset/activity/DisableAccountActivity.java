/*
 * Lets a logged-in user deactivate the account by picking a reason fetched from the server and
 * writing a description of up to 500 characters. The stored login is read once in initView, and
 * its token and uid go with both requests. Tapping the reason row posts USER_SELECT_DISABLE, fills
 * contenArr and the parallel contentReason list, and opens a SinglePicker; picking an item sets
 * type to that reason's id. Submitting posts USER_COMMIT_DISABLE with the token, uid, id and text.
 * On success it asks the main screen to close, blanks the saved mobile and password, and runs the
 * token-expiry handling.
 */
package com.lorderex.bansui.ui.main.myset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.DensityUtil;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.FJEditTextCount;
import com.lorderex.bansui.widget.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 禁用用户的functionModel
 */

public class DisableAccountActivity extends BaseActivity {

    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rl_select)
    RelativeLayout rlSelect;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.et_sendmessage)
    FJEditTextCount etSendmessage;
    @BindView(R.id.bt_report)
    RoundButton btReport;
    private String noticeContent = "停用后，个人资料将会被下线";
    private SinglePicker<String> singlePicker;
    private Activity mActivity = this;
    private LoginBean loginBean;
    /**
     * Picker labels, built in the same order as contenArr so that one picked index addresses both
     * lists.
     */
    private List<String> contentReason;
    private List<RetroactionSelectReasonBean.DataBean> contenArr;
    /**
     * Id of the chosen reason; -1 means none has been picked yet, and initReport refuses to submit
     * in that case.
     */
    private int type = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_account);
        ButterKnife.bind(this);
        initView();
        // initListener runs after ButterKnife.bind, and a View keeps only one click listener, so
        // the listener it puts on rlSelect replaces any click handling bound to that row earlier.
        initListener();
    }

    private void initListener() {
        rlSelect.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Without a stored login nothing is requested and the tap does nothing.
                if (loginBean != null) {
                    map.put("token", loginBean.getToken());
                    map.put("uid", loginBean.getUid() + "");

                    OkGo.post(Urls.USER_SELECT_DISABLE)
                            .params(map)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    RetroactionSelectReasonBean disableAccount = GsonUtil.getInstanceByJson(s, RetroactionSelectReasonBean.class);
                                    if (disableAccount != null) {
                                        String message = disableAccount.getMessage();
                                        // Code 1 carries the reasons, and code 109 is treated as
                                        // an expired token. Any other code shows the server's
                                        // message if there is one. A body that does not parse
                                        // gives null and is ignored.
                                        if (disableAccount.getCode() == 1) {
                                            contenArr = disableAccount.getData();
                                            // Clearing first stops repeated taps from appending
                                            // duplicate labels to the picker.
                                            contentReason.clear();
                                            for (RetroactionSelectReasonBean.DataBean dataBean : contenArr) {
                                                String content = dataBean.getContent();
                                                contentReason.add(content);
                                            }
                                            popPicker();
                                        } else if (disableAccount.getCode() == 109) {
                                            TokenHelper.tokenEpire(DisableAccountActivity.this);
                                        } else {
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.shortShow(message);
                                            }
                                        }
                                    }
                                }
                            });
                }

            }
        });

    }

    private void popPicker() {
        // A new picker is built on every successful load from the freshly filled labels.
        singlePicker = new SinglePicker<>(this, contentReason);
        singlePicker.setItemWidth(DensityUtil.dip2px(this, 200f));
        singlePicker.clearItemData();
        singlePicker.setItems(contentReason);
        singlePicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int i, String item) {
                // Because contentReason mirrors contenArr, index i selects the matching reason;
                // for example, picking the second label stores the id of contenArr.get(1) in type
                // and shows that label in tvSelect.
                type = Integer.valueOf(contenArr.get(i).getId());
                tvSelect.setText(item);
            }
        });

        singlePicker.show();
    }

    private void initView() {
        headerTitle.setText("停用账户");
        tvContent.setText(noticeContent);
        contentReason = new ArrayList<>();
        loginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        etSendmessage.setEtHint("请输入详细情况")
                .setEtMinHeight(DensityUtil.dip2px(this, 200f))
                .setLength(500)
                .setType("Percentage")
                .show();
    }

    @OnClick({R.id.ib_header_back, R.id.rl_select, R.id.bt_report})
    public void onViewClicked(View view) {
        // rl_select has no case here; its taps go to the NoDoubleClickListener from initListener.
        switch (view.getId()) {
            case R.id.ib_header_back:
                finish();
                break;
            case R.id.bt_report:
                initReport();
                break;
        }
    }

    private void initReport() {
        final String url = Urls.USER_COMMIT_DISABLE;
        String etMessage = etSendmessage.getText().toString().trim();
        // The checks run in order: a reason must be chosen first, then the trimmed description
        // must be non-empty. A description of only spaces trims to an empty string, so it gets the
        // second toast.
        if (type == -1) {
            ToastUtil.shortShow("请选择停用原因");
        } else if (TextUtils.isEmpty(etMessage)) {
            ToastUtil.shortShow("请输入详细情况");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", loginBean.getUid() + "");
            params.put("id", type + "");
            params.put("content", etMessage);
            OkGo.post(url)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                            if (codeBean != null) {
                                String message = codeBean.getMessage();
                                // On success the steps run in order: notify the main screen
                                // through EventBus, blank the saved mobile and password, then run
                                // the same token-expiry handling used for code 109.
                                if (codeBean.getCode() == 1) {
                                    ToastUtil.shortShow("提交成功");
                                    //通知主页面销毁
                                    EventBus.getDefault().post(new MessageEvent("notify_main_destroy"));
                                    SPUtils.getInstance(mActivity).putValue("mobile", "");
                                    SPUtils.getInstance(mActivity).putValue("password", "");
                                    TokenHelper.tokenEpire(DisableAccountActivity.this);
                                } else if (codeBean.getCode() == 109) {
                                    TokenHelper.tokenEpire(DisableAccountActivity.this);
                                } else {
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtil.shortShow(message);
                                    }
                                }
                            }
                        }
                    });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消正在显示的toast
        ToastUtil.getInstance().cancel();
    }
}

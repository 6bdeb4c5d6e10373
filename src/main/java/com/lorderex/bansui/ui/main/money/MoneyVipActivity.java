/*
 * Offers two ways forward, upgrading to VIP or completing the profile. onCreate loads the saved
 * login object before binding views, and initView reads its gender to pick the prompt text. Taps
 * on the upgrade button and on the profile row both reach onViewClicked through ButterKnife.
 */
package com.lorderex.bansui.ui.main.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.RoundButton;

public class MoneyVipActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_header_back)
    TextView tvHeaderBack;
    @BindView(R.id.rb_upgrade_vip)
    RoundButton rbUpgradeVip;
    @BindView(R.id.improve_user_data)
    LinearLayout mImproveUserData;
    @BindView(R.id.prompt_tips)
    TextView promptTips;
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_vip);
        // This must be loaded before initView runs, because initView reads the gender from it.
        loginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        // Binding has to follow setContentView so the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        int gender = loginBean.getGender();
        // A gender value of 1 gets the prompt naming ten free messages, and any other value gets
        // the prompt without a count.
        promptTips.setText(gender == 1 ? "完善资料可免费发送10条消息" : "完善资料可免费发送消息");
        headerTitle.setText("升级VIP");
        tvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.rb_upgrade_vip, R.id.improve_user_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.improve_user_data:
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity starts with the boolean extra user_info_action set to true. This
                // screen is not finished here, so Back returns to it.
                intent.putExtra("user_info_action",true);
                startActivity(intent);
                break;
            case R.id.rb_upgrade_vip:
                startActivity(new Intent(this, MemberVipActivity.class));
                // Finishing removes this screen from the back stack once the member screen opens.
                finish();
                break;
        }
    }
}

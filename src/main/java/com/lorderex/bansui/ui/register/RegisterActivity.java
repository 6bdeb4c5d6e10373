/*
 * First registration step: the user taps one of two gender buttons, and the choice goes to
 * RegisterSexActivity as the "opt_gender" extra. rb_man sends "1" and rb_women sends "2". The back
 * icon only closes this screen. Nothing is returned from the next screen, and this one stays
 * underneath it.
 */
package com.lorderex.bansui.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.widget.RoundButton;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_man)
    RoundButton rbMan;
    @BindView(R.id.rb_women)
    RoundButton rbWomen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.regist_title);

    }

    /**
     * One ButterKnife handler for all three views, dispatched on the view id; any other id falls
     * through the switch and does nothing.
     */
    @OnClick({R.id.ib_back, R.id.rb_man, R.id.rb_women})
    public void onViewClicked(View view) {
        String opt_gender;
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_man:
                // These codes carry through the flow: the next two screens test only for "2" and
                // treat every other value as the other gender.
                opt_gender = "1";
                Intent man = new Intent(this, RegisterSexActivity.class);
                man.putExtra("opt_gender",opt_gender);
                startActivity(man);
                break;
            case R.id.rb_women:
                opt_gender = "2";
                Intent woMan = new Intent(this, RegisterSexActivity.class);
                woMan.putExtra("opt_gender",opt_gender);
                startActivity(woMan);
                break;
        }
    }
}

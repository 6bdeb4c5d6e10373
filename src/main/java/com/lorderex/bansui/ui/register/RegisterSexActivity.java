/*
 * Second registration step: given the gender code from the previous screen, asks which gender the
 * user is interested in and forwards both codes to RegisterSexResultActivity. initData reads
 * "opt_gender" and swaps the labels of the two gender buttons when it is "2". The click handler
 * swaps the interest codes in the same way, so a label always matches the code it sends. Each of
 * the three buttons starts the next screen with "opt_gender" unchanged and "opt_interest" set to
 * "1", "2" or "3".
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
 * 性别
 */
public class RegisterSexActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_man)
    RoundButton rbMan;
    @BindView(R.id.rb_women)
    RoundButton rbWomen;
    @BindView(R.id.rb_both)
    RoundButton rbBoth;
    @BindView(R.id.tv_head_title)
    TextView tvHeadTitle;

    /**
     * The defaults are overwritten in initData; getStringExtra yields null when the extra is
     * absent, and null then takes the else branches, since "2".equals(null) is false.
     */
    private String opt_gender = "";
    private String opt_interest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first_man);
        ButterKnife.bind(this);

        initView();
        // initData runs after initView, and both only touch views bound just above.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        opt_gender = intent.getStringExtra("opt_gender");

        // Any value other than "2", null included, takes the else branch, with the labels in the
        // opposite order.
        if ("2".equals(opt_gender)) {
            tvHeadTitle.setText(R.string.regist_as_man_amox);
            rbMan.setText(R.string.regist_as_man_success);
            rbWomen.setText(R.string.regist_as_man_amox);
        } else {
            tvHeadTitle.setText(R.string.regist_as_man_success);
            rbMan.setText(R.string.regist_as_man_amox);
            rbWomen.setText(R.string.regist_as_man_success);
        }
    }

    private void initView() {
        tvTitle.setText(R.string.regist_title);
    }

    @OnClick({R.id.ib_back, R.id.rb_man, R.id.rb_women, R.id.rb_both})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_man:
                // The code follows the swapped label. With opt_gender "2", rbMan shows
                // regist_as_man_success and sends interest "1". Otherwise it shows
                // regist_as_man_amox and sends "2". The next screen maps "1" to
                // regist_as_man_success and "2" to regist_as_man_amox, so the text stays the same.
                if ("2".equals(opt_gender)) {
                    opt_interest = "1";
                } else {
                    opt_interest = "2";
                }
                Intent man = new Intent(this, RegisterSexResultActivity.class);
                man.putExtra("opt_gender",opt_gender);
                man.putExtra("opt_interest", opt_interest);
                startActivity(man);
                break;
            case R.id.rb_women:
                // Mirror of the rbMan case: with opt_gender "2", rbWomen shows regist_as_man_amox
                // and sends "2"; otherwise it shows regist_as_man_success and sends "1".
                if ("2".equals(opt_gender)) {
                    opt_interest = "2";
                } else {
                    opt_interest = "1";
                }
                Intent woMan = new Intent(this, RegisterSexResultActivity.class);
                woMan.putExtra("opt_gender",opt_gender);
                woMan.putExtra("opt_interest", opt_interest);
                startActivity(woMan);
                break;
            case R.id.rb_both:
                // "3" is the only interest code that doesn't depend on gender; the next screen
                // shows regist_both for it and for any value other than "1" or "2".
                opt_interest = "3";
                Intent both = new Intent(this, RegisterSexResultActivity.class);
                both.putExtra("opt_gender",opt_gender);
                both.putExtra("opt_interest", opt_interest);
                startActivity(both);
                break;
        }
    }
}

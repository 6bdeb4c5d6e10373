/*
 * Shows a payment page, given by URL in the intent, in a WebView from the layout, under a header
 * titled with the channel name from the intent. When the intent's error flag is set it shows the
 * repair layout instead of loading anything. The back button posts a "pay_url" MessageEvent before
 * finishing, the same event MemberVipActivity posts from its own back button.
 */
package com.lorderex.bansui.ui.main.money.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity {

    private String pay_url;
    @BindView(R.id.wv_vip)
    WebView mWvVip;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    private String mPayChannelName;
    private AlertDialog mProgressDialog;
    @BindView(R.id.repair_layout)
    LinearLayout mRepairLayout;
    @BindView(R.id.tv_header_back)
    ImageView mTvHeaderBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mProgressDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300)
                .create();

        mTvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("pay_url"));
                finish();
            }
        });

        // With no extras at all, the title, the page and the repair layout are all left untouched.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pay_url = extras.getString("pay_url");
            mPayChannelName = extras.getString("pay_channel_name");
            // Reads the flag that MemberVipActivity.initWX sets when its response handling fails;
            // when absent it reads false and the page loads.
            boolean isPayError = extras.getBoolean("");
            mHeaderTitle.setText(mPayChannelName);
            if (isPayError) {
                mWvVip.setVisibility(View.GONE);
                mRepairLayout.setVisibility(View.VISIBLE);
            } else {
                loadUrl();
            }
        }
    }

    private void loadUrl() {
        WebSettings webSettings = mWvVip.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // The instance initializer shows the loading dialog when the client is created, before
        // loadUrl starts; onProgressChanged closes it once progress reaches 100.
        mWvVip.setWebChromeClient(new WebChromeClient(){
            {
                if (mProgressDialog != null) {
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if(newProgress == 100 && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        mWvVip.loadUrl(pay_url);
    }
}

/*
 * Opens a web page, whose address arrives as the "zhifubao" intent extra, in a bound WebView with
 * JavaScript, script-opened windows and zoom enabled. initView must run before loadUrl because it
 * reads the extra that loadUrl then loads; the back button only finishes the screen.
 */
package com.lorderex.bansui.ui.main.money.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;

public class ZhiFuBaoActivity extends BaseActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_header_back)
    ImageView tvHeaderBack;
    @BindView(R.id.wv_vip)
    WebView wvVip;

    /**
     * Replaced only when the intent carries extras; the cast expects a String under the "zhifubao"
     * key.
     */
    private String zhifubao="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_fu_bao);
        ButterKnife.bind(this);
        initView();
        loadUrl();
    }

    private void loadUrl() {
        WebSettings webSettings = wvVip.getSettings();

        //步骤1：加载JavaScript
        webSettings.setJavaScriptEnabled(true);

        //步骤2：使得JS能够自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // A plain WebChromeClient with no overrides, so unlike PayActivity no loading dialog is
        // shown here.
        wvVip.setWebChromeClient(new WebChromeClient());
        wvVip.loadUrl(zhifubao);
    }

    private void initView() {
        tvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
           zhifubao = (String) bundle.get("zhifubao");
        }
    }


}

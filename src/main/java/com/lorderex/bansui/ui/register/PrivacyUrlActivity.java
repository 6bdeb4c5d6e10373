/*
 * Shows a web page in the screen's WebView under a fixed header title, taking the address from the
 * "privacy_url" extra of the starting intent. onCreate binds the views first. It then runs
 * initView, which reads the extra into privacyUrl and wires the back icon. Only after that does
 * loadUrl configure the WebView and load privacyUrl, so the field must be set before loadUrl runs.
 */
package com.lorderex.bansui.ui.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;

public class PrivacyUrlActivity extends BaseActivity {

    @BindView(R.id.tv_header_back)
    ImageView tvHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.wv_vip)
    WebView wvVip;
    private String privacyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_url);
        ButterKnife.bind(this);
        initView();
        // Must follow initView, which fills privacyUrl; if the intent carried no extras, the field
        // is still null when it is loaded here.
        loadUrl();
    }

    private void loadUrl() {
        // JavaScript, script-opened windows and zoom with built-in controls are all set before
        // loadUrl, so they apply to the first page load.
        WebSettings webSettings = wvVip.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        wvVip.setWebChromeClient(new WebChromeClient());
        wvVip.loadUrl(privacyUrl);
    }

    private void initView() {
        headerTitle.setText("隐私政策");
        tvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The raw extra is cast, so a non-String value stored under this key would throw
            // ClassCastException here.
            privacyUrl = (String) bundle.get("privacy_url");
        }
    }
}

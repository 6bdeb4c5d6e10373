package com.lorderex.bansui.ui.register;

import android.os.Bundle;

/**
 * 用户协议: the PrivacyUrlActivity page under its own title, showing the URL of the "user_agree"
 * extra.
 */
public class AgreeActivity extends PrivacyUrlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PrivacyUrlActivity loads the "privacy_url" extra.
        getIntent().putExtra("privacy_url", getIntent().getStringExtra("user_agree"));
        super.onCreate(savedInstanceState);
        headerTitle.setText("用户协议");
    }
}

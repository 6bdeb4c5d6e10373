/*
 * Only sets the activity_register_wo_man layout; unlike the other registration screens it extends
 * SupportActivity, binds no views and reads no extras.
 */
package com.lorderex.bansui.ui.register;

import android.os.Bundle;
import android.support.v4.app.SupportActivity;

import com.lorderex.bansui.R;

/**
 * 注册
 */
public class RegisterWoManActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_wo_man);

    }
}

/*
 * Shows the activity_other_detail layout with no further setup; OtherHomeActivity uses the same
 * layout.
 */
package com.lorderex.bansui.ui.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;

public class OtherDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);
    }
}

/*
 * Base activity that sets the shared context field and offers one reusable loading dialog.
 * showLoading builds that dialog on first use and shows the same instance on every later call.
 * disLoading dismisses it only while it is showing.
 */
package com.lorderex.bansui.base;

import android.content.Context;
import android.os.Bundle;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Common parent of the app's activities: keeps the activity as {@link #context} and offers a
 * loading dialog (dialog_loading_layout) through showLoading / disLoading.
 */
public class BaseActivity extends SupportActivity {

    protected Context context;
    private AlertDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showLoading() {
        // Built lazily once and reused, so repeated calls never stack extra dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AlertDialog.Builder(this)
                    .setContentView(R.layout.dialog_loading_layout)
                    .formCenter(false)
                    .customWidth(300)
                    .create();
        }
        mLoadingDialog.show();
    }

    public void disLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

package com.lorderex.bansui.net.callback;

import android.app.Activity;

import com.lorderex.bansui.base.BaseActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

/**
 * StringCallback that shows the activity's loading dialog (BaseActivity.showLoading) while the
 * request runs; other activities get no dialog.
 */
public abstract class StringDialogCallback extends StringCallback {

    private final Activity activity;

    public StringDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore(BaseRequest request) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).disLoading();
        }
    }
}

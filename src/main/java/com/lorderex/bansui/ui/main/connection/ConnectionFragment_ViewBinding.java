/*
 * Binds ConnectionFragment's WebView field from the inflated layout and nulls it again on unbind.
 * The constructor fails if the id is missing. A second unbind throws, because the first one clears
 * target.
 */
package com.lorderex.bansui.ui.main.connection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class ConnectionFragment_ViewBinding implements Unbinder {
  private ConnectionFragment target;

  @UiThread
  public ConnectionFragment_ViewBinding(ConnectionFragment target, View source) {
    this.target = target;

    target.wvVip = Utils.findRequiredViewAsType(source, R.id.wv_vip, "field 'wvVip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvVip = null;
  }
}

/*
 * Wires a WeiXinActivity's header title, back icon and WebView fields to the views with matching
 * ids, and clears them again on unbind.
 */
package com.lorderex.bansui.ui.main.money.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class WeiXinActivity_ViewBinding implements Unbinder {
  private WeiXinActivity target;

  @UiThread
  public WeiXinActivity_ViewBinding(WeiXinActivity target) {
    // With no view given, lookups search the activity window's decor view, which holds its whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeiXinActivity_ViewBinding(WeiXinActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.tvHeaderBack = Utils.findRequiredViewAsType(source, R.id.tv_header_back, "field 'tvHeaderBack'", ImageView.class);
    target.wvVip = Utils.findRequiredViewAsType(source, R.id.wv_vip, "field 'wvVip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiXinActivity target = this.target;
    // A second unbind is rejected, because target is cleared on the first call and this check then
    // sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.tvHeaderBack = null;
    target.wvVip = null;
  }
}

/*
 * Binds the three views ZhiFuBaoActivity uses (a title TextView, a back ImageView and a WebView)
 * to its fields by id, and sets them back to null on unbind.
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

public class ZhiFuBaoActivity_ViewBinding implements Unbinder {
  private ZhiFuBaoActivity target;

  @UiThread
  public ZhiFuBaoActivity_ViewBinding(ZhiFuBaoActivity target) {
    // With no root given, views are looked up under the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhiFuBaoActivity_ViewBinding(ZhiFuBaoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.tvHeaderBack = Utils.findRequiredViewAsType(source, R.id.tv_header_back, "field 'tvHeaderBack'", ImageView.class);
    target.wvVip = Utils.findRequiredViewAsType(source, R.id.wv_vip, "field 'wvVip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhiFuBaoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.tvHeaderBack = null;
    target.wvVip = null;
  }
}

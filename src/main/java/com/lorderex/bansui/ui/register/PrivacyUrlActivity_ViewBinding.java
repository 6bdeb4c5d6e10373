/*
 * Fills and clears the view fields of PrivacyUrlActivity for ButterKnife. The constructor looks up
 * each of the four views by id in a source view and assigns it to the matching field of the
 * activity. unbind nulls those fields again. The one-argument constructor uses the activity
 * window's decor view as the source, so the layout must already be set.
 */
package com.lorderex.bansui.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class PrivacyUrlActivity_ViewBinding implements Unbinder {
  private PrivacyUrlActivity target;

  @UiThread
  public PrivacyUrlActivity_ViewBinding(PrivacyUrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyUrlActivity_ViewBinding(PrivacyUrlActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view found
    // has a different type; the quoted field name goes into that error.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.tvHeaderBack = Utils.findRequiredViewAsType(source, R.id.tv_header_back, "field 'tvHeaderBack'", ImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.wvVip = Utils.findRequiredViewAsType(source, R.id.wv_vip, "field 'wvVip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyUrlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a second unbind call fails at the null check
    // above instead of clearing twice.
    this.target = null;

    target.headerTitle = null;
    target.tvHeaderBack = null;
    target.rlHeader = null;
    target.wvVip = null;
  }
}

/*
 * ButterKnife binding that sets the fragment's wvVip from R.id.wv_vip when constructed and clears
 * it on unbind, which can run only once.
 */
package com.lorderex.bansui.ui.main.newguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class NewGuideFragment_ViewBinding implements Unbinder {
  private NewGuideFragment target;

  @UiThread
  public NewGuideFragment_ViewBinding(NewGuideFragment target, View source) {
    this.target = target;

    // Throws if the layout has no wv_vip view or that view is not a WebView.
    target.wvVip = Utils.findRequiredViewAsType(source, R.id.wv_vip, "field 'wvVip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvVip = null;
  }
}

/*
 * Attaches the fragment's pull-to-zoom scroll view to its mPullZoomScrollView field, looked up by
 * R.id.pull_zoom_scroll_view in the source view; unbind later clears both that field and the
 * stored target.
 */
package com.lorderex.bansui.ui.main.personal.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.zoom.PullToZoomScrollViewEx;

public class MyInfoFragment_ViewBinding implements Unbinder {
  private MyInfoFragment target;

  @UiThread
  public MyInfoFragment_ViewBinding(MyInfoFragment target, View source) {
    this.target = target;

    target.mPullZoomScrollView = Utils.findRequiredViewAsType(source, R.id.pull_zoom_scroll_view, "field 'mPullZoomScrollView'", PullToZoomScrollViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoFragment target = this.target;
    // A second call to unbind finds target already null and throws, so bindings are cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullZoomScrollView = null;
  }
}

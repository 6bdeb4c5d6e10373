/*
 * Connects OtherPhotoActivity's bound fields and its back-button click to the inflated layout, and
 * undoes that in unbind. The one-argument constructor searches from the window's decor view, so it
 * must run after setContentView. Each lookup fails, naming the quoted field, if the id is missing
 * or has another view type.
 */
package com.lorderex.bansui.ui.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.HackyViewPager;

public class OtherPhotoActivity_ViewBinding implements Unbinder {
  private OtherPhotoActivity target;

  private View ibHeaderBackView;

  @UiThread
  public OtherPhotoActivity_ViewBinding(OtherPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherPhotoActivity_ViewBinding(final OtherPhotoActivity target, View source) {
    this.target = target;

    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_header_back, "field 'mIbHeaderBack' and method 'onViewClicked'");
    target.mIbHeaderBack = Utils.castView(view, R.id.ib_header_back, "field 'mIbHeaderBack'", ImageView.class);
    ibHeaderBackView = view;
    // Clicks go through DebouncingOnClickListener to onViewClicked, so rapid repeat taps are
    // filtered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'mViewTitlebar'", RelativeLayout.class);
    target.mOtherUserPhotoViewPager = Utils.findRequiredViewAsType(source, R.id.other_user_photo_view_pager, "field 'mOtherUserPhotoViewPager'", HackyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherPhotoActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mIbHeaderBack = null;
    target.mViewTitlebar = null;
    target.mOtherUserPhotoViewPager = null;

    // The listener is removed so the button no longer refers back to the activity.
    ibHeaderBackView.setOnClickListener(null);
    ibHeaderBackView = null;
  }
}

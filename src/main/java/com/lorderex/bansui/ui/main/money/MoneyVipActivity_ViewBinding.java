/*
 * Links MoneyVipActivity's annotated fields and click handler to views in its layout, and undoes
 * that on unbind. The constructor looks up each required view, casts it to the field's type, and
 * attaches click listeners that route both the upgrade button and the profile row to
 * onViewClicked. unbind clears the fields and both listeners, and it may run only once.
 */
package com.lorderex.bansui.ui.main.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.RoundButton;

public class MoneyVipActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, so a second unbind throws.
   */
  private MoneyVipActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131689782;

  private View view2131689780;

  @UiThread
  public MoneyVipActivity_ViewBinding(MoneyVipActivity target) {
    // Views are searched from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyVipActivity_ViewBinding(final MoneyVipActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.tvHeaderBack = Utils.findRequiredViewAsType(source, R.id.tv_header_back, "field 'tvHeaderBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rb_upgrade_vip, "field 'rbUpgradeVip' and method 'onViewClicked'");
    target.rbUpgradeVip = Utils.castView(view, R.id.rb_upgrade_vip, "field 'rbUpgradeVip'", RoundButton.class);
    view2131689782 = view;
    // The debouncing listener drops a tap that arrives before the previous one is handled, so a
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.improve_user_data, "field 'mImproveUserData' and method 'onViewClicked'");
    target.mImproveUserData = Utils.castView(view, R.id.improve_user_data, "field 'mImproveUserData'", LinearLayout.class);
    view2131689780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.promptTips = Utils.findRequiredViewAsType(source, R.id.prompt_tips, "field 'promptTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.tvHeaderBack = null;
    target.rbUpgradeVip = null;
    target.mImproveUserData = null;
    target.promptTips = null;

    // Removing the listeners stops a late tap from calling onViewClicked on an activity that has
    // been unbound.
    view2131689782.setOnClickListener(null);
    view2131689782 = null;
    view2131689780.setOnClickListener(null);
    view2131689780 = null;
  }
}

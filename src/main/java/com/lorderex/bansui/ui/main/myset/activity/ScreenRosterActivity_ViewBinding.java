/*
 * Binds ScreenRosterActivity's six views to its fields by id, searching the window's decor view
 * unless another root view is given. Each lookup fails with an exception naming the field if the
 * view is missing or has a different type. unbind sets the same fields back to null and may run
 * only once.
 */
package com.lorderex.bansui.ui.main.myset.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.TwRefreshLayout;

public class ScreenRosterActivity_ViewBinding implements Unbinder {
  private ScreenRosterActivity target;

  @UiThread
  public ScreenRosterActivity_ViewBinding(ScreenRosterActivity target) {
    // The decor view holds the activity's content only after setContentView, so binding has to
    // come after it, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenRosterActivity_ViewBinding(ScreenRosterActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.ibHeaderBack = Utils.findRequiredViewAsType(source, R.id.ib_header_back, "field 'ibHeaderBack'", ImageView.class);
    target.btReport = Utils.findRequiredViewAsType(source, R.id.bt_report, "field 'btReport'", RoundButton.class);
    target.rlNull = Utils.findRequiredViewAsType(source, R.id.rl_null, "field 'rlNull'", RelativeLayout.class);
    target.rcvPpl = Utils.findRequiredViewAsType(source, R.id.rcv_ppl, "field 'rcvPpl'", RecyclerView.class);
    target.trlRefresh = Utils.findRequiredViewAsType(source, R.id.trl_refresh, "field 'trlRefresh'", TwRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenRosterActivity target = this.target;
    // The first unbind clears target, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the view references held by the activity.
    target.headerTitle = null;
    target.ibHeaderBack = null;
    target.btReport = null;
    target.rlNull = null;
    target.rcvPpl = null;
    target.trlRefresh = null;
  }
}

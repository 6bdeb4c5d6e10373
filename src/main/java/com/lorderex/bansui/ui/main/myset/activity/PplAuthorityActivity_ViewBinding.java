/*
 * Connects the six view fields of PplAuthorityActivity to the views in its layout and later
 * releases them. Each field is looked up by id under a source view and cast to its declared type.
 * A missing view or a wrong type fails with a message that names the field. unbind undoes the
 * binding and may be called only once.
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

public class PplAuthorityActivity_ViewBinding implements Unbinder {
  private PplAuthorityActivity target;

  @UiThread
  public PplAuthorityActivity_ViewBinding(PplAuthorityActivity target) {
    // When only the activity is given, its window's decor view is used as the root for the
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PplAuthorityActivity_ViewBinding(PplAuthorityActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.ibHeaderBack = Utils.findRequiredViewAsType(source, R.id.ib_header_back, "field 'ibHeaderBack'", ImageView.class);
    target.trlRefresh = Utils.findRequiredViewAsType(source, R.id.trl_refresh, "field 'trlRefresh'", TwRefreshLayout.class);
    target.rcvPpl = Utils.findRequiredViewAsType(source, R.id.rcv_ppl, "field 'rcvPpl'", RecyclerView.class);
    target.btReport = Utils.findRequiredViewAsType(source, R.id.bt_report, "field 'btReport'", RoundButton.class);
    target.rlNull = Utils.findRequiredViewAsType(source, R.id.rl_null, "field 'rlNull'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PplAuthorityActivity target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.ibHeaderBack = null;
    target.trlRefresh = null;
    target.rcvPpl = null;
    target.btReport = null;
    target.rlNull = null;
  }
}

/*
 * Fills the four view fields of PayForAdapter.PayViewHolder from its item_payfor row, and sets
 * them to null on unbind. The ButterKnife.bind call in the holder's constructor creates it.
 */
package com.lorderex.bansui.ui.main.money.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class PayForAdapter$PayViewHolder_ViewBinding implements Unbinder {
  private PayForAdapter.PayViewHolder target;

  @UiThread
  public PayForAdapter$PayViewHolder_ViewBinding(PayForAdapter.PayViewHolder target, View source) {
    // The holder is kept so that unbind clears the same holder it filled.
    this.target = target;

    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv_7, "field 'tv7'", TextView.class);
    // The iv_money_98 view must be a Button in item_payfor; any other type makes this lookup
    // throw.
    target.ivMoney98 = Utils.findRequiredViewAsType(source, R.id.iv_money_98, "field 'ivMoney98'", Button.class);
    target.tvMoney98 = Utils.findRequiredViewAsType(source, R.id.tv_money_98, "field 'tvMoney98'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayForAdapter.PayViewHolder target = this.target;
    // Throws on a second call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv7 = null;
    target.ivMoney98 = null;
    target.tvMoney98 = null;
    target.llItem = null;
  }
}

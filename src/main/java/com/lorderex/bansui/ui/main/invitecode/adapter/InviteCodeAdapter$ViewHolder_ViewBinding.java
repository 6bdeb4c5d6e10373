/*
 * Fills the four TextView fields of an invite-code row holder from its item view by id, through
 * ButterKnife, and nulls them when unbound. The holder's constructor triggers this binding, so
 * each row holder gets its own instance. A missing or wrongly typed view in the row layout fails
 * at bind time.
 */
package com.lorderex.bansui.ui.main.invitecode.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class InviteCodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InviteCodeAdapter.ViewHolder target;

  @UiThread
  public InviteCodeAdapter$ViewHolder_ViewBinding(InviteCodeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    target.tvInviteNum = Utils.findRequiredViewAsType(source, R.id.tv_invite_num, "field 'tvInviteNum'", TextView.class);
    target.tvInviteDate = Utils.findRequiredViewAsType(source, R.id.tv_invite_date, "field 'tvInviteDate'", TextView.class);
    target.tvInviteTime = Utils.findRequiredViewAsType(source, R.id.tv_invite_time, "field 'tvInviteTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the exception above.
    this.target = null;

    target.tvInviteCode = null;
    target.tvInviteNum = null;
    target.tvInviteDate = null;
    target.tvInviteTime = null;
  }
}

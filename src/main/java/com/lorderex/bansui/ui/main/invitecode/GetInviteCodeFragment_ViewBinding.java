/*
 * Binds the fragment's list, invite-code text and refresh layout to the views with matching ids in
 * the given root view, and clears them again on unbind. Each lookup fails at once if a view is
 * missing or has another type, so layout ids and field types must agree.
 */
package com.lorderex.bansui.ui.main.invitecode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.TwRefreshLayout;

public class GetInviteCodeFragment_ViewBinding implements Unbinder {
  private GetInviteCodeFragment target;

  @UiThread
  public GetInviteCodeFragment_ViewBinding(GetInviteCodeFragment target, View source) {
    this.target = target;

    target.rclList = Utils.findRequiredViewAsType(source, R.id.rcl_list, "field 'rclList'", RecyclerView.class);
    target.tvGetInvitecode = Utils.findRequiredViewAsType(source, R.id.tv_get_invitecode, "field 'tvGetInvitecode'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetInviteCodeFragment target = this.target;
    // A second unbind throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclList = null;
    target.tvGetInvitecode = null;
    target.refreshLayout = null;
  }
}

/*
 * Callbacks through which a screen receives one page of invite codes with its page number, or a
 * failure.
 */
package com.lorderex.bansui.ui.main.invitecode.view;

import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeBean;

import java.util.List;

public interface IInviteCodeView {

    void loadInviteCodeListSuccess(List<InviteCodeBean.DataBean> invitecode, int page);

    void loadInviteCodeListFail();
}

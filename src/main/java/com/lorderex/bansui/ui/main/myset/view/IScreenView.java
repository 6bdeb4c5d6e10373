package com.lorderex.bansui.ui.main.myset.view;

import com.lorderex.bansui.ui.main.home.model.HomeBean;

import java.util.List;

public interface IScreenView {
    /**
     * currentPage is passed through so the view can tell loads apart.
     */
    void onLoadDataSuccess(List<HomeBean.DataBean> list, int currentPage);

    void onUnblockUser();
}

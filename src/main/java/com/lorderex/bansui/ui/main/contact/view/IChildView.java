/*
 * View side of a user-list screen: receives a page with its number, location or server errors, and
 * search resets.
 */
package com.lorderex.bansui.ui.main.contact.view;

import com.lorderex.bansui.ui.main.home.model.HomeBean;

import java.util.List;

public interface IChildView {
    void onLoadDataSuccess(List<HomeBean.DataBean> dataBeen, int curpage);

    void onNoMoreData();

    void onNotLocationError();

    void onServerError();

    void onSearchConditionReset();
}

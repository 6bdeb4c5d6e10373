/*
 * View callbacks: one receives a list of RetroactionSelectReasonBean.DataBean entries, the other
 * signals a successful commit.
 */
package com.lorderex.bansui.ui.main.myset.view;

import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;

import java.util.List;

public interface IRetroactionView {

    void retroactionSuccess(List<RetroactionSelectReasonBean.DataBean> reasonDataList);

    void commitSuccess();
}

/*
 * Callbacks a view implements to get saved-search results: a list of items to render, notice that
 * a deletion succeeded, or an empty result.
 */
package com.lorderex.bansui.ui.main.savesearch.view;

import com.lorderex.bansui.ui.main.savesearch.model.SaveSearchBean;

import java.util.List;

public interface ISaveSearchView {
    /**
     * 请求数据成功
     * 渲染界面
     *
     * @param data
     */
    void onSuccess(List<SaveSearchBean.DataBean> data);

    /**
     * 删除搜索数据成功
     */
    void onDeleteSearch();

    /**
     * 数据为空
     */
    void onEmptyData();

}

/*
 * Callbacks that a search screen implements to receive loaded conditions, save results and token
 * expiry.
 */
package com.lorderex.bansui.ui.search.view;

import com.lorderex.bansui.ui.search.model.SearchInfoBean;

public interface IAdvanceSearchView {
    void onSearchInfoGet(SearchInfoBean searchInfoBean);
    void onSearchConditionSave(boolean isReset);
    void onTokenExpire();
}

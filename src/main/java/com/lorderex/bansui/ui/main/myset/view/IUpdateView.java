/*
 * View callback that receives an UpdateBean through its single method, onCheckUpdate.
 */
package com.lorderex.bansui.ui.main.myset.view;

import com.lorderex.bansui.update.UpdateBean;

public interface IUpdateView {
    void onCheckUpdate(UpdateBean bean);
}

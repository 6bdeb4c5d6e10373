/*
 * View callback interface with one no-argument success notification, userReadMsgOpenCloseSuccess.
 */
package com.lorderex.bansui.ui.main.myset.view;

public interface IPersonSetView {

    void userReadMsgOpenCloseSuccess();
}

/*
 * Presenter contract whose only required member is a no-argument detachView().
 */
package com.lorderex.bansui.base;

public interface BasePresenter {

  void detachView();
}

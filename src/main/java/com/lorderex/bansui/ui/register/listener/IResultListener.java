/*
 * Callback with a single no-argument method that signals a request succeeded.
 */
package com.lorderex.bansui.ui.register.listener;

public interface IResultListener {

    void onRequestSuccess();
}

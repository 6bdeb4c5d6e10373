/*
 * Callback that receives a loaded result or hears that no more data remains.
 */
package com.lorderex.bansui.ui.main.contact.listener;

public interface IDataRequestListener<T> {
    void onDataSuccess(T data);

    void onNoMoreData();
}

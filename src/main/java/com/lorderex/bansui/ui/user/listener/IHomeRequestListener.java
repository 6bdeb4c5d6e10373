/*
 * Declares the same request outcomes as IDataRequestListener, plus two argument-free callbacks for
 * a missing location and a server error.
 */
package com.lorderex.bansui.ui.user.listener;

public interface IHomeRequestListener<T> {

    void loadSuccess(T data);

    void loadFail(String code);

    void onTokenExpire();

    void onNetError(String code);

    void onNotLocationError();

    void onServerError();
}

/*
 * Declares the four outcomes a data request reports: success with a T, failure, an expired token,
 * or a network error.
 */
package com.lorderex.bansui.ui.user.listener;

public interface IDataRequestListener<T> {

    void loadSuccess(T data);

    /**
     * The models in this document pass exception or server messages here, not numeric codes.
     */
    void loadFail(String code);

    void onTokenExpire();

    void onNetError(String code);
}

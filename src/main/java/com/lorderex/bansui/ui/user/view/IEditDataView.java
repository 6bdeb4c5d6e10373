package com.lorderex.bansui.ui.user.view;

/**
 * 编辑资料界面; T is the user data bean.
 */
public interface IEditDataView<T> {

    void onLoadUserInfoSuccess(T data);

    void onModifyDataSuccess();

    /**
     * The nickname check reply; its data tells whether the nickname is taken.
     */
    void onCheckNickName(T data);
}

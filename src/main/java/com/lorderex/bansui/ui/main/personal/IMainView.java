/*
 * View callbacks that deliver an unread-message result, a saved-search success, an UpdateBean, and
 * UserDataBean objects for the name and self-data updates.
 */
package com.lorderex.bansui.ui.main.personal;

import com.lorderex.bansui.ui.message.bean.UnReadBean;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.update.UpdateBean;

public interface IMainView {
    void onUnReadMsgCountSuccess(UnReadBean resultData);

    void onSaveSearchSuccess();

    void onCheckUpdate(UpdateBean bean);

    void updateUserName(UserDataBean userDataBean);

    void onLSelfDataSuccess(UserDataBean bean);
}

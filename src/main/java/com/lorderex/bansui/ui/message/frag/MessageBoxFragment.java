package com.lorderex.bansui.ui.message.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lorderex.bansui.base.BaseTabFragment;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.message.adapter.MsgBoxAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息盒子: one MsgChildFragment per box; the box number is sent as "state" with msg/box.
 */
public class MessageBoxFragment extends BaseTabFragment {

    private static final int[] BOX_STATES = {Constants.RECEIVE_MSG_BOX, Constants.SAVE_MSG_BOX,
            Constants.SEND_MSG_BOX, MsgBoxAdapter.SYSTEM_MSG_BOX};

    public static MessageBoxFragment newInstance() {
        return new MessageBoxFragment();
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"收信箱", "已保存", "已发送", "系统消息"};
    }

    @Override
    protected Fragment createTabFragment(int position) {
        return MsgChildFragment.newInstance(BOX_STATES[position]);
    }

    /**
     * Called by MainActivity before it shows this screen: marks the tab of the page in view.
     */
    public void initPoint() {
        markTabs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the box is shown again from the menu, the pages that were already loaded
        // reload their first page.
        if (!hidden) {
            EventBus.getDefault().post(new MessageEvent(Constants.MESSAGE_BOX_ACTION));
        }
    }

    /**
     * A system message is deleted from SystemMsgActivity, opened from this box, which stays shown:
     * its pages reload so the deleted row leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemMsgDeleted(MessageEvent event) {
        if ("system_msg".equals(event.message)) {
            EventBus.getDefault().post(new MessageEvent(Constants.MESSAGE_BOX_ACTION));
        }
    }
}

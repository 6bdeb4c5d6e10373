package com.lorderex.bansui.ui.main.mylook;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorderex.bansui.base.BaseTabFragment;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注: the people I follow and the people who follow me, each a PagerChildFragment list.
 */
public class MyLookFragment extends BaseTabFragment {

    public static MyLookFragment newInstance() {
        return new MyLookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"我关注的", "关注我的"};
    }

    @Override
    protected Fragment createTabFragment(int position) {
        return PagerChildFragment.newInstance(position == 0 ? Constants.USER_LIST_ME_FOLLOW : Constants.USER_LIST_FOLLOW_ME, 0);
    }

    /**
     * MainActivity posts my_look_action each time this screen is opened from the menu; the list
     * of the selected tab is reloaded then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(MessageEvent messageEvent) {
        if (Constants.MY_LOOK_ACTION.equals(messageEvent.message)) {
            Fragment current = getCurrentTabFragment();
            if (current instanceof PagerChildFragment) {
                ((PagerChildFragment) current).refreshData();
            }
        }
    }
}

package com.lorderex.bansui.ui.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorderex.bansui.base.BaseTabFragment;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;

/**
 * 首页: nearby, online and newest tabs, each a PagerChildFragment list. With a saved search id
 * (SaveSearchResultActivity) the tabs are the same three lists filtered by that search.
 */
public class HomeFragment extends BaseTabFragment {

    private static final String SEARCH_ID = "search_id";
    /**
     * 0 on the home page; otherwise the saved search whose results are listed.
     */
    private int mSearchId;

    public static HomeFragment newInstance(int searchId) {
        Bundle args = new Bundle();
        args.putInt(SEARCH_ID, searchId);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSearchId = args.getInt(SEARCH_ID);
        }
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"附近", "在线", "最新"};
    }

    /**
     * Tabs 0, 1, 2 are the lists 0, 1, 2 (附近, 在线, 最新); for a saved search they are 6, 7, 8,
     * which send the search id.
     */
    @Override
    protected Fragment createTabFragment(int position) {
        int from = mSearchId == 0 ? Constants.USER_LIST_NEARBY + position : Constants.RESULT_NEARBY + position;
        return PagerChildFragment.newInstance(from, mSearchId);
    }
}

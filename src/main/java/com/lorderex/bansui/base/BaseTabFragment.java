package com.lorderex.bansui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderex.bansui.R;

/**
 * A row of text tabs over one child page at a time. All pages stay added to the child fragment
 * manager and the others are hidden, the way MainActivity switches its screens, so a page keeps
 * its list while another tab is shown and gets onHiddenChanged on every switch.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Same teal and grey as the selected and unselected texts of the search screen.
     */
    private static final int TAB_SELECTED_COLOR = 0xFF279BAA;
    private static final int TAB_NORMAL_COLOR = 0xFF999999;
    private static final String TAB_TAG = "tab_";

    private LinearLayout mTabBar;
    /**
     * Null until the screen is first shown, see onLazyInitView.
     */
    private Fragment[] mTabFragments;
    private int mCurrentTab;

    /**
     * One title per tab, in tab order.
     */
    protected abstract String[] getTabTitles();

    /**
     * Builds the page of the tab at position. Called once per tab.
     */
    protected abstract Fragment createTabFragment(int position);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mTabBar = (LinearLayout) view.findViewById(R.id.ll_tab_bar);
        String[] titles = getTabTitles();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(_mActivity);
            tab.setText(titles[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
            mTabBar.addView(tab);
        }
        markTabs();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The pages are added only once this screen is first shown, so hidden screens of
        // MainActivity load no lists at start. Pages restored by the fragment manager are reused.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mTabFragments = new Fragment[getTabTitles().length];
        for (int i = 0; i < mTabFragments.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            if (fragment == null) {
                fragment = createTabFragment(i);
                transaction.add(R.id.fl_tab_container, fragment, TAB_TAG + i);
            }
            if (i == mCurrentTab) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            mTabFragments[i] = fragment;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the page of the tab at position and hides the others.
     */
    public void showTab(int position) {
        mCurrentTab = position;
        markTabs();
        if (mTabFragments == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mTabFragments.length; i++) {
            if (i == position) {
                transaction.show(mTabFragments[i]);
            } else {
                transaction.hide(mTabFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The page of the selected tab, or null before the screen was first shown.
     */
    protected Fragment getCurrentTabFragment() {
        return mTabFragments == null ? null : mTabFragments[mCurrentTab];
    }

    /**
     * Colours the selected tab and greys the others.
     */
    protected void markTabs() {
        if (mTabBar == null) {
            return;
        }
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            TextView tab = (TextView) mTabBar.getChildAt(i);
            tab.setSelected(i == mCurrentTab);
            tab.setTextColor(i == mCurrentTab ? TAB_SELECTED_COLOR : TAB_NORMAL_COLOR);
        }
    }
}

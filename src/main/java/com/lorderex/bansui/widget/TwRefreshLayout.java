package com.lorderex.bansui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * The app's pull-to-refresh / load-more container, declared in layouts; all behaviour is the
 * TwinklingRefreshLayout's. Screens pick the footer themselves (setBottomView).
 */
public class TwRefreshLayout extends TwinklingRefreshLayout {

    public TwRefreshLayout(Context context) {
        super(context);
    }

    public TwRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Filters clicks per listener instance: subclasses put their action in onNoDoubleClick.
 */
package com.lorderex.bansui.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次被接受的点击不足 1 秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus one second lets the first click pass even when elapsedRealtime is still
     * below 1000 after boot.
     */
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Clicks at 5000, 5600 and 6000 ms: the first is accepted, 5600 is ignored (600 < 1000),
        // and 6000 is accepted (exactly 1000). Ignored clicks don't move the mark.
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}

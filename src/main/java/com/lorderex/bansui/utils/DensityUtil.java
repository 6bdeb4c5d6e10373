package com.lorderex.bansui.utils;

import android.content.Context;

/**
 * dp → px
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives 23 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts dp to px through DensityUtil, so both classes round identically.
 */
package com.lorderex.bansui.utils;

import android.content.Context;

/**
 * Same conversion as {@link DensityUtil#dip2px}.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}

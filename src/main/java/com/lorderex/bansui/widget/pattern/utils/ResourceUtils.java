/*
 * Static wrappers over Android resource look-ups: colours resolve through ContextCompat, and
 * dimensions come back as float pixels already scaled for the display.
 */
package com.lorderex.bansui.widget.pattern.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resource look-ups for configuring the pattern view from code.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}

package com.lorderex.bansui.utils;

import android.content.res.Resources;

/**
 * 屏幕参数
 */
public class Settings {

    /** 屏幕宽度（px） */
    public static int DISPLAY_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
}

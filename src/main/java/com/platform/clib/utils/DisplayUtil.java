/*
 * Static conversions from dp to pixels, plus reads of the current display width and height, all
 * taken from the context's resources.
 */
package com.platform.clib.utils;

import android.content.Context;

/**
 * 尺寸换算与屏幕尺寸
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 13dp at
        // density 2.75 is 35.75, which gives 36.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 窗口宽度（px）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 窗口高度（px）
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

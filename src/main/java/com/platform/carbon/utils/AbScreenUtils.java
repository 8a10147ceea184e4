/*
 * Converts dp values to pixels with the device density.
 */
package com.platform.carbon.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class AbScreenUtils {

    private AbScreenUtils() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10dp × 2.625 = 26.25, which becomes 26.
        return (int) (dpValue * density + 0.5f);
    }
}

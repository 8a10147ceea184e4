/*
 * Converts dp to px with the system density, rounding to the nearest pixel; for example, 120 dp at
 * density 2.75 gives 330.
 */
package com.platform.carbon.view.pullload.helper;

import android.content.res.Resources;

/**
 * 下拉布局用的尺寸换算（按系统屏幕密度）
 */
public class UIHelper {

    private UIHelper() {
    }

    public static int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

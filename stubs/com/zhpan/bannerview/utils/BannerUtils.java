// Stand-in for BannerViewPager (com.zhpan.bannerview), not the real library.
// Unit conversion helper.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public final class BannerUtils {

    private BannerUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

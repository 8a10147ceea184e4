/*
 * Wraps a click listener so a click is passed on only when at least one second has gone by since
 * the last click that was passed on.
 */
package com.platform.carbon.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * <p>    防止快速点击工具类
 */
public class FastClickHelper {

    /**
     * Static, so one time window is shared by every view that uses this helper, not kept per view.
     */
    private static long beforeTime;

    public static void setOnClickListener(final View v,final View.OnClickListener l) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // 两次点击间隔不足1秒时忽略
                if (beforeTime ==0||now-beforeTime >=1000) {
                    beforeTime=now;
                    if (l != null) {
                        l.onClick(v);
                    }
                }

            }
        });
    }
}

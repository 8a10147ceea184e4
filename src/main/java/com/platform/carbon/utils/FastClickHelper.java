package com.platform.carbon.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>    防止快速点击工具类
 */
public class FastClickHelper {

    private static Map<View,View.OnClickListener> map = new HashMap<>();

    private static long beforeTime;

    public static void setOnClickListener(final View v,final View.OnClickListener l) {
        map.put(v,l);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long l = SystemClock.elapsedRealtime();
                // 两次点击间隔不足1秒时忽略
                if (beforeTime ==0||l-beforeTime >=1000) {
                    beforeTime=l;
                    View.OnClickListener onClickListener = map.get(v);
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }

            }
        });
    }
}

/*
 * Sets the status bar colour and whether its icons are light or dark for an Activity's window.
 * setColor chooses the icon style from the colour's luminance. Every icon change goes through
 * WindowInsetsControllerCompat on the window's decor view.
 */
package com.platform.clib.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 状态栏颜色与图标模式
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏颜色；浅色背景自动使用深色图标
     *
     * @param colorRes 颜色资源
     */
    public static void setColor(Activity activity, @ColorRes int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorRes);
        // setStatusBarColor only takes effect with the translucent flag cleared and the window
        // drawing the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A luminance above 0.5 counts as light and gets dark icons: white (1.0) gives dark icons
        // and black (0.0) gives light ones.
        setLightStatusBar(activity, ColorUtils.calculateLuminance(color) > 0.5);
    }

    /**
     * 浅色模式：深色状态栏图标
     */
    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /**
     * 深色模式：浅色状态栏图标
     */
    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Looks up the framework dimen by name. A zero id means it was not found, and the method
        // then returns 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }
}

/*
 * Reads and writes the system screen brightness settings, and overrides brightness for a single
 * Activity window. The mode and value methods go through Settings.System on the Activity's content
 * resolver. The setWindowBrightness overloads and syncSystem change only the window's layout
 * params, so they affect that window and leave the system setting untouched. A window override
 * stays in place until syncSystem clears it.
 */
package com.platform.carbon.utils;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕亮度管理类 用于控制 屏幕亮度
 * 如果APP退出后屏幕亮度不变，需要在 APP退出的地方调用 syncSystem的方法
 */
public class BrightnessUtil {

    /**
     * 获取当前屏幕亮度模式
     *
     * @param activity
     * @return 0 手动 ｜ 1 自动
     */
    public static int getScreenMode(Activity activity) {

        int screenMode;

        try {
            screenMode = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception localException) {
            // A missing or unreadable setting is reported as 0, the manual mode.
            screenMode = 0;
        }

        return screenMode;

    }

    /**
     * 获取当前屏幕亮度值
     *
     * @param activity
     * @return 亮度值，读取失败时为 255
     */
    public static float getScreenBrightness(Activity activity) {

        getScreenMode(activity);
        float nowBrightnessValue = 255.0f;

        try {
            nowBrightnessValue = Settings.System.getFloat(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }

        return nowBrightnessValue;
    }

    /**
     * 设置当前屏幕亮度模式
     * 0 手动 1 自动
     *
     * @param activity
     */
    public static void setScreenMode(Activity activity, int value) {

        try {

            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, value);

        } catch (Exception e) {
            // Writing system settings needs the WRITE_SETTINGS permission; without it the write
            // throws, the error is only printed, and the method returns normally.
            e.printStackTrace();
        }

    }

    /**
     * 保存亮度设置状态
     *
     * @param activity
     * @param brightness
     */
    public static void saveScreenBrightness(Activity activity, int brightness) {

        Uri uri = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Unlike setScreenMode, this write is not wrapped in a try, so a refused write throws to
        // the caller. The notifyChange on the setting's URI lets observers of that setting see the
        // new value.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
        activity.getContentResolver().notifyChange(uri, null);
    }

    /**
     * 将当前Activity的亮度设为最大值（value 不参与计算）
     *
     * @param activity
     * @param value
     */
    public static void setWindowBrightness(Activity activity, float value) {

        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 1f is the largest override value, and it applies only while this window is shown.
        lp.screenBrightness = 1f;
        mWindow.setAttributes(lp);

    }

    /**
     * 当 Window 亮度调为 1 的时候，表示 Window 亮度为最大值
     */
    public static void setWindowBrightness(Activity activity) {

        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.screenBrightness = 1f;
        mWindow.setAttributes(lp);

    }

    /**
     * 同步系统的亮度
     *
     * @param activity
     */
    public static void syncSystem(Activity activity) {
        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes the window override, so the screen follows the system
        // brightness again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mWindow.setAttributes(lp);
    }

}

/*
 * Reports whether the app may show notifications, either as a boolean or as the text "true" or
 * "false". On Android O and later it asks the system NotificationManager; on older releases it
 * asks NotificationManagerCompat.
 */
package com.platform.carbon.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * @Description: 权限检查
 */
public class NotificationUtils {

    /**
     * Wraps hasNotificationPermission for callers that want a string and returns the literal text
     * "true" or "false".
     */
    public static String isNotificationEnabled(Context context) {
        if (NotificationUtils.hasNotificationPermission(context)) {
            return "true";
        }
        return "false";

    }

    public static boolean hasNotificationPermission(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.areNotificationsEnabled())
                return true;
            else
                return false;
        } else {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return true;
            } else {
                return false;
            }
        }
    }

}

/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), not the real SDK.
 * The real one talks to JPush's servers. This one keeps the alias and the stopped/resumed state in
 * memory and logs notification-open reports.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static volatile boolean pushStopped;
    private static volatile String alias;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias seq=" + sequence + " alias=" + alias);
    }

    public static void stopPush(Context context) {
        pushStopped = true;
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        Log.i(TAG, "resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i(TAG, "reportNotificationOpened msgId=" + msgId + " sdk=" + whichPushSDK);
    }
}

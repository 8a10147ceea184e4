/*
 * Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport), not the real SDK.
 * The real one uploads crash reports; this one only logs that crash reporting was set up.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "Bugly";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}

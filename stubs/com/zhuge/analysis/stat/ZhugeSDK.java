/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat.ZhugeSDK), not the real SDK.
 * The real one uploads events to Zhuge's servers; this one only writes each tracked event to the
 * log.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + (properties == null ? "{}" : properties.toString()));
    }
}

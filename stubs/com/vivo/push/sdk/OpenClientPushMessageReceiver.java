/*
 * Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (com.vivo.push.sdk), not the real
 * SDK. A BroadcastReceiver base for the app's push receiver; no vivo server sends anything here,
 * so a received broadcast is only logged.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("VivoPush", "onReceive " + (intent == null ? null : intent.getAction()));
    }
}

/*
 * Stand-in for the vivo push SDK's PushClient (com.vivo.push), not the real SDK.
 * The real one registers with vivo's push servers. This one accepts initialize/turnOnPush at once
 * (listener state 0 = success) and hands out a local registration id ("vivo-local-<uuid>"), kept in
 * SharedPreferences so that it stays the same across runs.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    private static final String TAG = "VivoPush";

    private static PushClient instance;

    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushClient(app != null ? app : context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        if (context == null) {
            throw new VivoPushException("context is null");
        }
        Log.i(TAG, "initialize");
    }

    public void turnOnPush(IPushActionListener listener) {
        Log.i(TAG, "turnOnPush");
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public String getRegId() {
        SharedPreferences sp = context.getSharedPreferences("vivo_push_stub", Context.MODE_PRIVATE);
        String regId = sp.getString("reg_id", null);
        if (regId == null) {
            regId = "vivo-local-" + UUID.randomUUID();
            sp.edit().putString("reg_id", regId).apply();
        }
        return regId;
    }
}

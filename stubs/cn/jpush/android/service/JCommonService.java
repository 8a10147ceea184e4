/*
 * Stand-in for the JPush SDK's JCommonService (cn.jpush.android.service), not the real SDK.
 * The real one is the SDK's long-lived push service; this one is a plain Service that does nothing
 * and cannot be bound.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

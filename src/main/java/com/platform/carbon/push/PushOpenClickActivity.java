/*
 * Handles a tap on a push notification. It pulls a JSON payload from the launching intent and
 * reports the open to JPush. It then hands the payload's extras to RoutePushSwitcher, which
 * decides whether to route at all and whether to go through MainActivity first. The whole flow
 * runs once from onCreate, and the activity finishes itself only after a successful parse.
 */
package com.platform.carbon.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.platform.carbon.module.common.switcher.RoutePushSwitcher;
import com.platform.carbon.module.main.MainActivity;

import org.json.JSONObject;

/**
 * 点击通知到此页面
 */
public class PushOpenClickActivity extends Activity {

    private static final String TAG = "Push";

    /**
     * JSON keys read from the notification payload; missing keys read as "" or 0 through the opt
     * getters.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click is processed immediately on creation; the activity has no layout of its own.
        handleOpenClick();
    }

    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        //获取用户点击 Notification 的附加内容
        String q = null;
        // The intent's data URI is tried first; the "JMessageExtra" extra is read only when the
        // URI is absent or empty.
        if (getIntent().getData() != null) {
            q = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(q) && (getIntent().getExtras() != null)) {
            q = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.d(TAG, "msg q is " + q);
        // With no payload from either source, nothing is reported or routed.
        if (TextUtils.isEmpty(q)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(q);
            String msgId = jsonObject.optString(KEY_MSGID);
            // optInt yields 0 when the key is missing or not numeric, and the byte cast keeps only
            // the low 8 bits, so 258 would become 2.
            int whichPushSDK = jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            String positionTitle = jsonObject.optString(KEY_TITLE);
            String positionContent = jsonObject.optString(KEY_CONTENT);
            String extras = jsonObject.optString(KEY_EXTRAS);

            //上报点开推送的Notification的统计
            JPushInterface.reportNotificationOpened(this, msgId, (byte) whichPushSDK);

            // canSwitch gates all routing. When needLogin is true, the extras travel to
            // MainActivity as "push_data" instead of being routed directly here.
            if (RoutePushSwitcher.canSwitch(this, extras)) {
                if (RoutePushSwitcher.needLogin(this, extras)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    //跳转主页面，并携带通知的附加内容
                    intent.putExtra("push_data", extras);
                    startActivity(intent);
                } else {
                    RoutePushSwitcher.routeSwitch(this, extras);
                }
            }
            // Reached whether or not a route was taken, so any successfully parsed payload closes
            // this activity.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "parse notification error");
        }
    }
}

/*
 * Routes a push payload given as a JSON string with "type", "url" and "immersionFlag" fields. Type
 * "1" opens the URL in a web view directly. Type "2" opens it only if the user is logged in
 * offline, and otherwise starts login with ROUTE_LOGIN_REQ_CODE. canSwitch and needLogin classify
 * the payload by type alone. Malformed JSON makes every method return false.
 */
package com.platform.carbon.module.common.switcher;

import android.content.Context;
import android.text.TextUtils;

import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.function.WebActivityStartConstructor;

import java.net.URL;

import org.json.JSONObject;

public class RoutePushSwitcher extends BaseSwitcher {
    /**
     * The Bundle key under which SwitchHelper stores the payload when it retries.
     */
    public static final String PUSH_EXTRA_KEY = "push_data";

    /**
     * These codes are separate from the RouteAdSwitcher constants of the same names, and "1" and
     * "2" mean different things here.
     */
    public static final String LINK_TYPE_URL = "1";
    public static final String LINK_TYPE_URL_WITH_LOGIN = "2";

    public static boolean routeSwitch(Context activity, String pushData) {
        if (TextUtils.isEmpty(pushData))
            return false;

        try {
            JSONObject jsonObject = new JSONObject(pushData);
            // optString returns an empty string for missing keys, so a payload without "type"
            // skips the switch and returns false.
            final String type = jsonObject.optString("type");
            String url = jsonObject.optString("url");
            final String immersionFlag = jsonObject.optString("immersionFlag");

            try {
                // A missing or malformed url, such as an empty string or "abc", throws here and
                // becomes null, so both types below return false.
                new URL(url); //测试是否为链接
            } catch (Exception e) {
                e.printStackTrace();
                url = null;
            }

            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case LINK_TYPE_URL:
                        if (!TextUtils.isEmpty(url)) {
                            // Only the exact string "true" gives immersion mode 1; any other
                            // value, including a missing one, gives 0.
                            if (TextUtils.equals("true", immersionFlag))
                                WebActivityStartConstructor.startWebView(activity, url, 1, "");
                            else
                                WebActivityStartConstructor.startWebView(activity, url, 0, "");
                            return true;
                        }
                        break;
                    case LINK_TYPE_URL_WITH_LOGIN:
                        if (!TextUtils.isEmpty(url)) {
                            // Uses isLoginOffline, unlike the isLogin check in RouteAdSwitcher.
                            if (Global.isLoginOffline()) {
                                if (TextUtils.equals("true", immersionFlag))
                                    WebActivityStartConstructor.startWebView(activity, url, 1, "");
                                else
                                    WebActivityStartConstructor.startWebView(activity, url, 0, "");
                                return true;
                            } else {
                                ((BaseActivity) activity).result = ROUTE_LOGIN_REQ_CODE;
                                ((BaseActivity) activity).login();
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true for types "1" and "2" without checking the url or the login state.
     */
    public static boolean canSwitch(Context activity, String pushData) {
        if (TextUtils.isEmpty(pushData))
            return false;

        try {
            JSONObject jsonObject = new JSONObject(pushData);
            final String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case LINK_TYPE_URL:
                    case LINK_TYPE_URL_WITH_LOGIN:
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only for type "2".
     */
    public static boolean needLogin(Context activity, String pushData) {
        if (TextUtils.isEmpty(pushData))
            return false;

        try {
            JSONObject jsonObject = new JSONObject(pushData);
            final String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case LINK_TYPE_URL_WITH_LOGIN:
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}

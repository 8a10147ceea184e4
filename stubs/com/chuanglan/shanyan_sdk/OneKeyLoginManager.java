/*
 * Stand-in for the ShanYan (闪验) one-key login SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk),
 * not the real SDK. The real one asks the carrier for the SIM's number and shows an auth page.
 * This one answers as a user who confirms would, on the main thread:
 * - init: 1022 (success).
 * - getPhoneInfo: 1022 when init ran and TelephonyManager.getSimState() is SIM_STATE_READY, else
 *   1023 (failure), so the app falls back to its own login page.
 * - openLoginAuth: the auth page counts as shown (OpenLoginAuthListener 1000), the user ticks the
 *   agreement (ActionListener type 2, code 1) and taps one-key login (OneKeyLoginListener 1000 with
 *   {"token":"shanyan-token:<phone>"}). Without a ready SIM it answers 1023 instead.
 * Token form: "shanyan-token:" + the device number from TelephonyManager.getLine1Number(), digits
 * only, a leading 86 country code dropped (+8613812345678 -> 13812345678); when Android gives no
 * number, the fixed test number 13800000000. The backend replacement reads the phone from it.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {

    private static final String TAG = "ShanYan";

    /** init and number pre-fetch succeeded. */
    private static final int CODE_PREFETCH_SUCCESS = 1022;
    /** Pre-fetch or auth page failed (no ready SIM, or init not called). */
    private static final int CODE_FAILED = 1023;
    /** Auth page shown / one-key login succeeded. */
    private static final int CODE_SUCCESS = 1000;

    private static final String TOKEN_PREFIX = "shanyan-token:";
    private static final String TEST_PHONE = "13800000000";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ActionListener actionListener;
    private OneKeyLoginListener oneKeyLoginListener;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private boolean loadingVisible = true;
    private boolean authPageOpen;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        Log.i(TAG, "init appId=" + appId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_PREFETCH_SUCCESS, "初始化成功");
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String failure = checkSim();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failure == null) {
                    listener.getPhoneInfoStatus(CODE_PREFETCH_SUCCESS, "预取号成功");
                } else {
                    listener.getPhoneInfoStatus(CODE_FAILED, failure);
                }
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public void openLoginAuth(boolean autoFinish, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        final String failure = checkSim();
        if (failure != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (openListener != null) {
                        openListener.getOpenLoginAuthStatus(CODE_FAILED, failure);
                    }
                }
            });
            return;
        }
        authPageOpen = true;
        oneKeyLoginListener = loginListener;
        final String token = TOKEN_PREFIX + readPhone();
        // Page shown, then the user ticks the agreement.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_SUCCESS, "授权页拉起成功");
                }
                if (authPageOpen && actionListener != null) {
                    actionListener.ActionListner(2, 1, "协议已勾选");
                }
            }
        });
        // Then taps one-key login, unless the page was closed or its listeners removed meanwhile.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OneKeyLoginListener l = oneKeyLoginListener;
                if (!authPageOpen || l == null) {
                    return;
                }
                String result;
                try {
                    result = new JSONObject().put("token", token).toString();
                } catch (JSONException e) {
                    result = "{\"token\":\"" + token + "\"}";
                }
                l.getOneKeyLoginStatus(CODE_SUCCESS, result);
            }
        });
    }

    public void finishAuthActivity() {
        authPageOpen = false;
    }

    public void removeAllListener() {
        actionListener = null;
        oneKeyLoginListener = null;
    }

    /** Null when a one-key login can go ahead, else the reason it cannot. */
    private String checkSim() {
        if (context == null) {
            return "未初始化";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "无SIM卡";
        }
        int state = tm.getSimState();
        if (state != TelephonyManager.SIM_STATE_READY) {
            return "无SIM卡 (simState=" + state + ")";
        }
        return null;
    }

    private String readPhone() {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                number = tm.getLine1Number();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number: " + e.getMessage());
        }
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return TextUtils.isEmpty(digits) ? TEST_PHONE : digits;
    }
}

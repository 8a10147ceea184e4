/*
 * Handles a scan result passed as the "result" string extra of an Intent. If the text parses as a
 * URL it is opened in the in-app web page, otherwise a mismatch toast is shown. A single instance
 * is exposed through a lazily loaded holder class.
 */
package com.platform.carbon.module.common.switcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.platform.carbon.R;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.clib.utils.ToastUtil;

import java.net.URL;

public class QrCodeSwitchHelper {
    private QrCodeSwitchHelper() {
    }

    public static final QrCodeSwitchHelper Instance() {
        return Holder.holder;
    }

    /**
     * Returns true only when a page was opened. A null intent or an empty result returns false
     * without a toast.
     */
    public boolean switchCodeScan(Context activity, Intent data) {
        if (data != null
                && !TextUtils.isEmpty(data.getStringExtra("result"))) {
            String content = data.getStringExtra("result");
            Log.d("QrCodeScan", content);

            try {
                // java.net.URL throws MalformedURLException for text without a known protocol,
                // such as plain words, which leads to the toast below.
                new URL(content); //测试是否为链接
                // The unchecked cast needs an Activity. Any exception here, including a failed
                // cast, also ends in the catch block with the toast and false.
                WebActivityStartConstructor.start((Activity) activity, content, 1);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showText(activity, R.string.txt_code_scan_code_match_error);
                return false;
            }
        }
        return false;
    }

    /**
     * The JVM creates the instance on the first Instance() call, when this holder class is
     * initialised.
     */
    private static final class Holder {
        private static final QrCodeSwitchHelper holder = new QrCodeSwitchHelper();
    }
}

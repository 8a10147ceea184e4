/*
 * Shows short toasts through one static Toast, cancelling the previous one before each new one.
 * Text can be given as a resource id or as a CharSequence. Calls made off the main thread are
 * posted to the main looper, so the static field is only touched there.
 */
package com.platform.clib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示，新提示会替换正在显示的提示；可在任意线程调用
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Toast toast;

    private ToastUtil() {
    }

    public static void showText(Context context, int resId) {
        if (context == null) {
            return;
        }
        showText(context, context.getResources().getText(resId));
    }

    public static void showText(Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used so that a pending or showing toast does not keep an
        // Activity alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text);
                }
            });
        }
    }

    private static void show(Context context, CharSequence text) {
        if (toast != null) {
            // Cancelling first makes a new message replace the current one at once instead of
            // queuing behind it.
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}

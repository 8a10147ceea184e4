/*
 * Shows a single global indeterminate loading dialog tied to an Activity and hides it. Both public
 * methods re-post themselves to the main looper when called from another thread, so the static
 * dialog and owner fields are only read and written on the main thread. show finds the Activity
 * behind the context and keeps a dialog already showing for that Activity. Otherwise it dismisses
 * the old dialog and builds a new one.
 */
package com.platform.clib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 全局加载框：show 显示（同一页面重复 show 只显示一个），hide 关闭；可在任意线程调用
 */
public class ProgressDialog {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The current dialog and the Activity it was built for. show sets both together and
     * dismissCurrent clears both together.
     */
    private static Dialog dialog;
    private static Activity owner;

    private ProgressDialog() {
    }

    public static void show(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
            return;
        }
        Activity activity = findActivity(context);
        // A dialog cannot be shown on a finishing or destroyed Activity, so the call is dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Repeated show calls from the same page keep the existing dialog. A different Activity,
        // or a dialog that is no longer showing, gets replaced.
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return;
        }
        dismissCurrent();
        owner = activity;
        dialog = createDialog(activity);
        dialog.show();
    }

    public static void hide() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
            return;
        }
        dismissCurrent();
    }

    private static void dismissCurrent() {
        // Dismiss is skipped when the owner is already destroyed. The references are cleared in
        // every case, so the old Activity is not held.
        if (dialog != null && dialog.isShowing() && owner != null && !owner.isDestroyed()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已被移除
            }
        }
        dialog = null;
        owner = null;
    }

    private static Dialog createDialog(Activity activity) {
        Dialog progress = new Dialog(activity);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The box uses 20dp padding, an 8dp corner radius and a 40dp spinner, each converted for
        // the owner Activity's density.
        int padding = DisplayUtil.dip2px(activity, 20);
        FrameLayout content = new FrameLayout(activity);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xB3, which is about 70% opaque.
        background.setColor(0xB3000000);
        background.setCornerRadius(DisplayUtil.dip2px(activity, 8));
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        int size = DisplayUtil.dip2px(activity, 40);
        content.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        progress.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress.setCanceledOnTouchOutside(false);
        Window window = progress.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background and zero dim leave only the rounded box visible,
            // without darkening the page.
            window.setDimAmount(0f);
        }
        return progress;
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        // Walks through base contexts until it finds an Activity. Reaching any context that is not
        // a wrapper ends the search with null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}

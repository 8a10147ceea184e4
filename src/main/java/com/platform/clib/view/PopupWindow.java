/*
 * Wraps a focusable platform PopupWindow that is full width and wraps its height. It appears at
 * the bottom of an Activity's decor view and dims the page by lowering the window alpha to 0.5.
 * setView must supply the content before init builds the window, and show calls init itself when
 * needed. The dismiss listener set in init restores alpha to 1, whatever closes the popup.
 */
package com.platform.clib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出窗口：setView 设置内容，init 创建窗口，show 从页面底部弹出并压暗页面，dismiss 关闭。
 * <pre>
 * popupWindow = new PopupWindow(context).setView(view).init();
 * popupWindow.show();
 * </pre>
 */
public class PopupWindow {

    private static final float DIM_ALPHA = 0.5f;

    /**
     * Can be any context. It is resolved to its Activity each time the popup is shown or the dim
     * level changes.
     */
    private final Context context;
    private View contentView;
    private android.widget.PopupWindow popupWindow;

    public PopupWindow(Context context) {
        this.context = context;
    }

    public PopupWindow setView(View view) {
        this.contentView = view;
        return this;
    }

    public PopupWindow init() {
        popupWindow = new android.widget.PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Reuses the platform input-method animation for the slide.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    public void show() {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || contentView == null) {
            return;
        }
        if (popupWindow == null) {
            init();
        }
        // Repeated show calls while the popup is visible keep the current popup and dim level.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(DIM_ALPHA);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Changing alpha on the Activity window's layout params and reapplying them dims or undims
        // the whole page.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity, and returns null otherwise.
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}

/*
 * Shows a caller's view in a focusable PopupWindow sized to its content, with a transparent
 * background, and an outside tap dismisses it. show drops it below an anchor, shifted left by the
 * anchor's width plus an offset. dimBackground sets the alpha of the host activity's window.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.platform.carbon.R;

/**
 * 菜单popwindow
 */
public class CommonPopup extends PopupWindow {
    public CommonPopup(final View container) {
        super(container);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().setFitsSystemWindows(false);
        // The transparent background drawable lets outside touches be handled and dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(container.getContext().getResources().getColor(R.color.trans)));
    }

    /**
     * 显示
     */
    public void show(Context context, View anchor, int offsetX, int offsetY) {
        update();
        // The x offset is -(anchor width + offsetX): for an anchor 100px wide and offsetX 20 it is
        // -120, so the popup's left edge sits 120px left of the anchor's left edge, just below it.
        showAsDropDown(anchor, -anchor.getWidth() - offsetX, offsetY);
    }

    /**
     * 改变屏幕透明度
     */
    public void dimBackground(float f, Activity activity) {
        Window localWindow = activity.getWindow();
        localWindow.addFlags(2);
        WindowManager.LayoutParams params = localWindow.getAttributes();
        // The alpha applies to the whole activity window: 0.5f makes it half transparent and 1f
        // restores it.
        params.alpha = f;
        localWindow.setAttributes(params);
    }

}

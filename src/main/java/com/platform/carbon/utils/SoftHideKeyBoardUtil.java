/*
 * Resizes the activity's content view when the soft keyboard opens or closes, and tells a listener
 * which of the two happened. On each global layout it measures the window's visible frame. If that
 * frame has changed and the hidden part is more than a quarter of the root view height, the view's
 * height is cut to the visible height, plus the status bar height from API 19. Otherwise the
 * height is restored to the value recorded on the first layout. The listener must be set before
 * the visible height first changes, because it is called on every change.
 */
package com.platform.carbon.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.platform.carbon.R;

public class SoftHideKeyBoardUtil {
    /**
     * Status bar height in pixels; it stays 0 if the platform dimension is not found.
     */
    private int statusBarHeight;
    private View mChildOfContent;
    /**
     * Visible height from the previous check. It starts at 0, so the first layout always counts as
     * a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean isfirst = true;
    /**
     * Content view height captured at the first layout, used to restore the view when the keyboard
     * closes.
     */
    private int contentHeight;
    KeybordUpDow keybordUpDow;

    public void setKeybordUpDow(KeybordUpDow keybordUpDow) {
        this.keybordUpDow = keybordUpDow;
    }


    /**
     * Expects the activity's content FrameLayout to already have a child, so it must be created
     * after setContentView.
     */
    public SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.setBackgroundColor(activity.getResources().getColor(R.color.white));
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isfirst) {
                    isfirst = false;
                    contentHeight = mChildOfContent.getHeight();
                }
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();// 全屏模式下的布局高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which is above 500. The keyboard counts as shown, and the height becomes 1200
            // plus the status bar height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 虚拟导航键还有状态栏，以及键盘的位置，计算EditText模式下适配的布局高度
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
                keybordUpDow.keybordState(true);
            } else {
                frameLayoutParams.height = contentHeight;
                keybordUpDow.keybordState(false);
            }
            // The new height takes effect only after a layout request.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);// 全屏模式下： return r.bottom
    }

    public interface KeybordUpDow {
        void keybordState(boolean state);
    }
}

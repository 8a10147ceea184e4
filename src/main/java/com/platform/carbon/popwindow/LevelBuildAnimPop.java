/*
 * dissPop dismisses only while showing, so calling it twice or before show does nothing.
 */
package com.platform.carbon.popwindow;

import android.widget.PopupWindow;

/**
 * 小镇建造动画的弹窗；BuildView只负责关闭它
 */
public class LevelBuildAnimPop extends PopupWindow {

    public void dissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}

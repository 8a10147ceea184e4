// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// XPopup.Builder collects popup options and builds popups: asCustom(popup) hands the options to the
// app's own popup, asConfirm(...) builds a confirm popup. The caller then calls show().
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {

        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            popupInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpen) {
            popupInfo.autoOpenSoftInput = autoOpen;
            return this;
        }

        /** Stand-in popups never animate, so the choice is not kept. */
        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        /** Stand-in popups never animate, so the animator is not kept. */
        public Builder customAnimator(EmptyAnimator animator) {
            return this;
        }

        /** The stand-in draws a plain shade behind every popup, blurred or not. */
        public Builder hasBlurBg(boolean blur) {
            return this;
        }

        /** Stand-in popups cannot be dragged in any case. */
        public Builder enableDrag(boolean enable) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public BasePopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, confirmListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}

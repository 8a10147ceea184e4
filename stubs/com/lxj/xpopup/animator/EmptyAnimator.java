// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// The "no animation" animator passed to XPopup.Builder.customAnimator. Stand-in popups never
// animate, so it holds nothing.
package com.lxj.xpopup.animator;

import android.view.View;

public class EmptyAnimator {

    public EmptyAnimator(View target, int animationDuration) {
    }
}

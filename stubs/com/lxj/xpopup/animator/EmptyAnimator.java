// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// The "no animation" animator passed to XPopup.Builder.customAnimator. The stand-in never animates
// popups, so this only carries its constructor arguments.
package com.lxj.xpopup.animator;

import android.view.View;

public class EmptyAnimator {

    private final View target;
    private final int duration;

    public EmptyAnimator(View target, int duration) {
        this.target = target;
        this.duration = duration;
    }
}

/*
 * Fades views in and out with ViewPropertyAnimator. The only shared state is HIDING: a view stays
 * in it from the start of a fade-out until the end action runs or a fade-in removes it.
 */
package com.platform.carbon.utils;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 渐显 / 渐隐动画。View 已处于（或正在进入）所请求的状态时什么也不做，所以可以在拖动回调里反复调用。
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /** 正在渐隐的 View */
    private static final Set<View> HIDING = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AnimationUtils() {
    }

    /**
     * 显示：设为 VISIBLE 后渐显到不透明；隐藏：渐隐到透明，结束后设为 GONE 并恢复不透明度。
     */
    public static void showAndHiddenAnimation(final View view, AnimationState state, long duration) {
        if (view == null || state == null) {
            return;
        }
        boolean visible = view.getVisibility() == View.VISIBLE;
        if (state == AnimationState.STATE_SHOW) {
            // A view that is fading out is still VISIBLE, so it passes this check and is faded
            // back in from its current alpha.
            if (visible && !HIDING.contains(view)) {
                return;
            }
            // 取消进行中的渐隐（取消时不会执行它的结束动作）
            HIDING.remove(view);
            view.animate().cancel();
            if (!visible) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(duration);
        } else {
            if (!visible || HIDING.contains(view)) {
                return;
            }
            HIDING.add(view);
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Only a view still marked gets hidden; a fade-in that removed the mark skips
                    // the GONE step.
                    if (HIDING.remove(view)) {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                    }
                }
            });
        }
    }
}

/*
 * Slide animations for bottom sheets. Each frame, a ValueAnimator fraction is multiplied by the
 * view's travel distance. slideToUp runs the fraction from 1 to 0 with deceleration, while
 * slideToDown runs it from 0 to 1 and then calls the listener. The distance is the view's height,
 * or the screen height while the view has none.
 */
package com.platform.clib.view.bottompop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 底部弹窗的滑入、滑出动画
 */
public class AnimationUtils {

    private static final long DURATION = 300;

    private AnimationUtils() {
    }

    /**
     * 从底部滑入：视图从自身高度之下移动到原位置
     */
    public static void slideToUp(final View view) {
        if (view == null) {
            return;
        }
        // Placing the view below before starting means its resting position never shows for a
        // frame.
        view.setTranslationY(distance(view));
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 每帧按当前高度计算，视图首次布局前高度为 0 时用屏幕高度
                view.setTranslationY((float) animation.getAnimatedValue() * distance(view));
            }
        });
        animator.start();
    }

    /**
     * 向下滑出，结束后回调 listener
     */
    public static void slideToDown(final View view, final AnimationEndListener listener) {
        if (view == null) {
            // A null view still calls the listener at once, so a caller waiting for the end is not
            // left hanging.
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((float) animation.getAnimatedValue() * distance(view));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    private static float distance(View view) {
        // For example, a 600px sheet at fraction 0.25 sits 150px below its rest. A view not yet
        // laid out has height 0 and uses heightPixels instead.
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 动画结束回调
     */
    public interface AnimationEndListener {
        void onFinish();
    }
}

/*
 * Computes a uniform scale for a pager child that shrinks as the child moves away from the center,
 * plus a shift along the layout axis, and returns both as a TransformationBean. The shift uses the
 * child's measured size, so the child must already be measured.
 */
package com.platform.clib.view.pager;

import android.view.View;

/**
 * Description : 缩放样式转换对象
 */
public class ZoomTransformation implements PagerLayoutManager.PostLayoutListener {

    @Override
    public TransformationBean transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        // 计算缩放倍数：中心处为1，离中心越远越小
        float scale = (float) ((-2 * StrictMath.atan(Math.abs(itemPositionToCenterDiff) + 1.0) / Math.PI + 1) * 2);

        float translationX = 0;
        float translationY = 0;
        // 1 为竖直方向
        if (1 == orientation) {
            // The shift is half the size lost to scaling and takes the sign of the distance: at
            // distance 1 the scale is about 0.59, so a child 100 px tall moves about 20.5 px.
            float translationY_ = child.getMeasuredHeight() * (1 - scale) / 2;
            translationY = Math.signum(itemPositionToCenterDiff) * translationY_;
        } else {
            float translationX_ = child.getMeasuredWidth() * (1 - scale) / 2;
            translationX = Math.signum(itemPositionToCenterDiff) * translationX_;
        }
        return new TransformationBean(scale, scale, translationX, translationY);
    }
}

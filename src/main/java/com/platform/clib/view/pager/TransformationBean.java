/*
 * Immutable per-child scale and translation values, built and returned by
 * ZoomTransformation.transformChild and readable only within this package.
 */
package com.platform.clib.view.pager;

public class TransformationBean {
    final float mScaleX;
    final float mScaleY;
    final float mTranslationX;
    final float mTranslationY;

    public TransformationBean(float scaleX, float scaleY, float translationX, float translationY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslationX = translationX;
        mTranslationY = translationY;
    }
}

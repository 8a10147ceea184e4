/*
 * A ViewPager whose swipe paging can be turned off at runtime. While scrollAllowed is false, both
 * touch entry points return false, so the pager neither takes gestures away from its children nor
 * turns swipes into page changes; when it is true, the normal ViewPager handling runs.
 */
package com.platform.carbon.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    private var scrollAllowed: Boolean = true
    fun setScrollAllowed(allowed: Boolean) {
        scrollAllowed = allowed
    }

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d(TAG, "onTouchEvent: $scrollAllowed")
        if (scrollAllowed) {
            return super.onTouchEvent(event)
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        Log.d(TAG, "onInterceptTouchEvent: $scrollAllowed")
        if (scrollAllowed) {
            return super.onInterceptTouchEvent(event)
        }
        // Returning false here leaves every touch with the child views.
        return false
    }

    companion object {
        private const val TAG = "NoScrollViewPager"
    }

}

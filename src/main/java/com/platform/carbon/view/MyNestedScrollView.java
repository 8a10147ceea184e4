package com.platform.carbon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 任务页的滚动内容。头部展开（setTop(true)）时自身不滚动，触摸交给外层的下拉布局（上滑收起头部）。
 */
public class MyNestedScrollView extends NestedScrollView {

    private boolean top;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTop(boolean top) {
        this.top = top;
        if (top) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !top && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !top && super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return !top && super.canScrollVertically(direction);
    }
}

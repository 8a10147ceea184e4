/*
 * Adds no behaviour to RelativeLayout. Its three constructors pass their arguments to the matching
 * superclass ones, for building in code or inflating from XML with or without a style attribute.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 小镇画面的根布局（建筑位所在的RelativeLayout）
 */
public class DragLineLayout extends RelativeLayout {

    public DragLineLayout(Context context) {
        super(context);
    }

    public DragLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Plain ScrollView with the two standard constructors. OnTurnListener is only a no-argument
 * callback interface, and nothing in this class calls it.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉的滚动视图。页面只用到它的翻转回调接口 OnTurnListener。
 */
public class PullScrollView extends ScrollView {

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTurnListener {
        void onTurn();
    }
}

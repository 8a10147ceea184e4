/*
 * Every constructor chains to the three-argument one, which passes textViewStyle so theme styles
 * still apply. It then sets bold monospace, so every digit takes the same width and a changing
 * countdown does not shift sideways.
 */
package com.platform.carbon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 首页活动角标上的倒计时文字（等宽粗体数字）
 */
public class DouYuTextView extends AppCompatTextView {

    public DouYuTextView(Context context) {
        this(context, null);
    }

    public DouYuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DouYuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }
}

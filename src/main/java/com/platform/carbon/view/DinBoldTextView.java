/*
 * TextView that sets the default bold typeface after super has applied the XML attributes, so any
 * font family or text style given in layout is replaced.
 */
package com.platform.carbon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 数字加粗文字（DIN Bold 风格，项目无该字体文件，用系统粗体）。
 */
public class DinBoldTextView extends AppCompatTextView {

    public DinBoldTextView(Context context) {
        this(context, null);
    }

    public DinBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}

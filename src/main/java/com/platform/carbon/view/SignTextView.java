package com.platform.carbon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 求签卡片文字：衬线字体（签文风格），其余同 TextView。
 */
public class SignTextView extends AppCompatTextView {

    public SignTextView(Context context) {
        this(context, null);
    }

    public SignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface current = getTypeface();
        setTypeface(Typeface.SERIF, current == null ? Typeface.NORMAL : current.getStyle());
    }
}

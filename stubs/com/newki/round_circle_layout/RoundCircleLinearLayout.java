// Stand-in for round_circle_layout (com.newki.round_circle_layout), not the real library.
// A LinearLayout whose children are clipped to the outline of its background, so a rounded or
// oval background shape gives rounded corners. The real library's own radius attributes are not
// read.
package com.newki.round_circle_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundCircleLinearLayout extends LinearLayout {

    public RoundCircleLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCircleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}

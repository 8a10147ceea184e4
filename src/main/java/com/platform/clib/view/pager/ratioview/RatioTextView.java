/*
 * Text view whose measured size is forced from a width ratio, a height ratio and a fixEdge mode,
 * read from its own text_-prefixed attributes at construction. onMeasure chooses a formula per
 * mode, swaps one or both specs for EXACTLY specs of the computed size, then lets the text view
 * measure with them. Phone mode bases sizes on the window width, so the context is kept.
 */
package com.platform.clib.view.pager.ratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.platform.clib.R;
import com.platform.clib.utils.DisplayUtil;

/**
 * 比例布局的TextView
 */
public class RatioTextView extends AppCompatTextView {
    /**
     * Both ratios default to 0 when absent, which none and phone modes treat as unset.
     */
    private float widthRatio;
    private float heightRatio;
    private RatioEdge fixEdge;
    private Context context;

    public RatioTextView(Context context) {
        this(context, null);
    }

    public RatioTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this one, so init always runs after the text view is set up.
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioTextView);
        widthRatio = a.getFloat(R.styleable.RatioTextView_text_width_ratio, 0);
        heightRatio = a.getFloat(R.styleable.RatioTextView_text_height_ratio, 0);
        int index = a.getInt(R.styleable.RatioTextView_text_fix_edge, 0);
        // The attribute integer is used as the enum ordinal; 0 gives none, and an out-of-range
        // value throws ArrayIndexOutOfBoundsException.
        fixEdge = RatioEdge.values()[index];
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the size part of each spec is read; its mode is ignored.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (fixEdge) {
            case none:
                // The width ratio is checked first: height 120 with widthRatio 2 forces a width of
                // 240.
                if (widthRatio > 0) {
                    int w = (int) (height * widthRatio);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                } else if (heightRatio > 0) {
                    int h = (int) (width * heightRatio);
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                break;
            case width:
                // Height equals width times heightRatio over widthRatio, truncated: width 200 with
                // ratios 4 and 1 gives 50.
                int fixSize = (int) (width * heightRatio / widthRatio);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY));
                break;
            case height:
                // fixSize is declared in the width case but shares the switch block's scope, so
                // this case assigns it before use; bracing the width case would hide it from here.
                fixSize = (int) (height * widthRatio / heightRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                break;
            case phone:
                int windowWidth = DisplayUtil.getWindowWidth(context);
                if (widthRatio > 0) {
                    // heightRatio scales the computed width here: window width 720 with widthRatio
                    // 0.5 and heightRatio 0.2 gives 360 by 72.
                    int size = (int) (windowWidth * widthRatio);
                    int heightSize = (int) (size * heightRatio);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
                } else if (heightRatio > 0) {
                    // Only the height is forced, as a share of the window width; the width spec
                    // passes through.
                    int size = (int) (windowWidth * heightRatio);
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                break;
        }
    }
}

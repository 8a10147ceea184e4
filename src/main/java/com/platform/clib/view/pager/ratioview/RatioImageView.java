/*
 * Image view that forces its measured size from a width ratio, a height ratio and a fixEdge mode,
 * all read from layout attributes at construction. onMeasure picks a formula by mode, replaces one
 * or both specs with EXACTLY specs of the computed size, and hands them to the image view's own
 * measuring. Phone mode sizes from the window width instead of the parent's specs, which is why
 * the context is kept.
 */
package com.platform.clib.view.pager.ratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.platform.clib.R;
import com.platform.clib.utils.DisplayUtil;

/**
 * 比例布局的ImageView
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * Both ratios default to 0 when absent; in none and phone modes, 0 means the ratio is not set.
     */
    private float widthRatio;
    private float heightRatio;
    private RatioEdge fixEdge;
    private Context context;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors delegate here, so the attributes are read on every
        // construction path.
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        widthRatio = a.getFloat(R.styleable.RatioImageView_width_ratio, 0);
        heightRatio = a.getFloat(R.styleable.RatioImageView_height_ratio, 0);
        int index = a.getInt(R.styleable.RatioImageView_fix_edge, 0);
        // The attribute integer is used directly as the ordinal: 0, the default, gives none, and a
        // value beyond the enum's range throws ArrayIndexOutOfBoundsException.
        fixEdge = RatioEdge.values()[index];
        // Returns the TypedArray for reuse, so it must come after every read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fixSize;

        // Only the size part of each spec is used, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (fixEdge) {
            case none:
                // A width ratio wins when both are set: height 200 with widthRatio 1.5 gives an
                // exact width of 300, and the height spec passes through unchanged.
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
                // Height follows the given width at heightRatio:widthRatio, truncated: width 300
                // with ratios 16 and 9 gives 168.
                fixSize = (int) (width * heightRatio / widthRatio);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY));
                break;
            case height:
                // Mirrors the width case: height 180 with widthRatio 16 and heightRatio 9 gives a
                // width of 320.
                fixSize = (int) (height * widthRatio / heightRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                break;
            case phone:
                int windowWidth = DisplayUtil.getWindowWidth(context);
                // Here heightRatio multiplies the computed width rather than forming a quotient: a
                // window width of 1080 with ratios 0.5 and 0.75 gives 540 by 405, both exact.
                if (widthRatio > 0) {
                    int size = (int) (windowWidth * widthRatio);
                    int heightSize = (int) (size * heightRatio);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
                } else if (heightRatio > 0) {
                    // With no width ratio, only the height is forced, as a fraction of the window
                    // width.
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

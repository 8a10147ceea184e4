/*
 * ViewPager whose size comes from ratio attributes read at construction, with both ratios
 * defaulting to 1. In none mode a ratio takes effect only above 1. Width and height modes derive
 * the other side from the given one. Phone mode and any other value fall through to the pager's
 * normal measuring.
 */
package com.platform.clib.view.pager.ratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.platform.clib.R;

public class RatioViewPager extends ViewPager {
    private float widthRatio;
    private float heightRatio;
    private RatioEdge fixEdge;

    public RatioViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RatioViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null attrs through here, so init runs on both paths.
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioViewPager);
        // Defaults of 1 leave none mode at normal measuring and make the width and height modes
        // square.
        widthRatio = a.getFloat(R.styleable.RatioViewPager_pager_width_ratio, 1.0f);
        heightRatio = a.getFloat(R.styleable.RatioViewPager_pager_height_ratio, 1.0f);
        int index = a.getInt(R.styleable.RatioViewPager_pager_fix_edge, 0);
        fixEdge = RatioEdge.values()[index];
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fixSize;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (fixEdge) {
            case none:
                // The threshold is 1, not 0, to match the defaults: widthRatio 2 with height 300
                // forces a width of 600.
                if (widthRatio > 1) {
                    int w = (int) (height * widthRatio);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                } else if (heightRatio > 1) {
                    int h = (int) (width * heightRatio);
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                break;
            case width:
                // Width 400 with widthRatio 4 and heightRatio 3 gives an exact height of 300.
                fixSize = (int) (width * heightRatio / widthRatio);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY));
                break;
            case height:
                // Height 300 with ratios 4 and 3 gives an exact width of 400.
                fixSize = (int) (height * widthRatio / heightRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                break;
            // Phone has no special sizing in this pager and lands here.
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }
}

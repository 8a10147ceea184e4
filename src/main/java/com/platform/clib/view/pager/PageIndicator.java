/*
 * Shows one ImageView per page, each drawn with the selected or unselected drawable read from
 * attributes. setPageIndicator rebuilds the row with page 0 selected. onPageChanged moves the
 * selected drawable from the previous index to the new one, so it must follow a setPageIndicator
 * call.
 */
package com.platform.clib.view.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.platform.clib.R;

/**
 * Description: 一般由该方式实现轮播指示器
 *
 */

public class PageIndicator extends LinearLayout {

    private Context context;
    private Drawable indicatorSelected;
    private Drawable indicatorUnselected;

    /**
     * Index of the child now drawn as selected. setPageIndicator resets it to 0.
     */
    private int currentPos;
    private static final int MIN_LIMIT = 1;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        indicatorSelected = typedArray.getDrawable(R.styleable.PageIndicator_selected_bg);
        indicatorUnselected = typedArray.getDrawable(R.styleable.PageIndicator_unselected_bg);
        typedArray.recycle();

    }

    /**
     * 设置指示器
     * @param pageCount 轮播条数
     */
    public void setPageIndicator(int pageCount) {
        removeAllViews();
        // The old children are removed first, so 0 or 1 pages leave an empty row. Later
        // onPageChanged calls then return early, because getChildCount is 0.
        if (pageCount <= MIN_LIMIT) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            if(i == 0){
                imageView.setImageDrawable(indicatorSelected);
            }else{
                imageView.setImageDrawable(indicatorUnselected);
            }
            addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        currentPos = 0;
    }

    /**
     * 滑动刷新指示器
     * @param currentPos 当前位置
     */
    public void onPageChanged(int currentPos) {
        // Out-of-range positions are ignored and leave currentPos unchanged.
        if (currentPos < 0 || currentPos >= getChildCount()) {
            return;
        }

        // The old index is unselected before the new one is selected. When both are equal, the
        // second call wins and the dot stays selected.
        if(getChildAt(this.currentPos)!=null){
            ((ImageView) getChildAt(this.currentPos)).setImageDrawable(indicatorUnselected);
        }
        if(getChildAt(currentPos)!=null){
            ((ImageView) getChildAt(currentPos)).setImageDrawable(indicatorSelected);
        }
        this.currentPos = currentPos;
    }

}

/*
 * Banner page indicator that takes the page count and the selected page from the indicator
 * callbacks, sizes itself to its text, and draws a capsule with centred text. Both onMeasure and
 * onDraw treat one page or fewer as empty: zero size and nothing drawn. A change of text size,
 * page count or page calls requestLayout because the text width can change, as from 9/10 to 10/10.
 */
package com.platform.carbon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zhpan.indicator.base.IIndicator;

/**
 * 轮播图数字指示器：在圆角底色上画 "当前页/总页数"，如 "2/5"。只有一页时不显示。
 */
public class FigureIndicatorView extends View implements IIndicator {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int pageSize;
    private int current;

    public FigureIndicatorView(Context context) {
        this(context, null);
    }

    public FigureIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text size is 12 dp converted to px with the screen density.
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bgPaint.setColor(Color.parseColor("#66000000"));
    }

    /**
     * @param textSize 字号，单位 px
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    /**
     * 底色画成圆角胶囊，而不是整块背景。
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only the capsule paint changes; View's own background is never set.
        bgPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        requestLayout();
        invalidate();
    }

    private String getText() {
        // position is zero-based, so index 1 of 5 pages reads 2/5.
        return (current + 1) + "/" + pageSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageSize <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Height is 1.5 text heights, and the width adds the same amount to the text width,
        // leaving 0.75 text height of padding on each side. Text 40 px high and 50 px wide gives a
        // 110 by 60 view.
        int height = (int) (textHeight * 1.5f);
        int width = (int) (textPaint.measureText(getText()) + textHeight * 1.5f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSize <= 1) {
            return;
        }
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent from the centre puts the
        // baseline where the glyph box is vertically centred.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(getText(), getWidth() / 2f, baseline, textPaint);
    }
}

/*
 * Draws an outline behind a TextView's text. It renders the same text layout once more with the
 * view's own paint switched to stroke style, then lets TextView draw the fill on top.
 * setStrokeColor turns the outline on; it stays off while the stroke color is fully transparent,
 * which is the default.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描边文字：先用描边色画一遍文字轮廓，再按文字颜色正常绘制
 */
public class StrokeTextView extends AppCompatTextView {

    private int strokeColor = Color.TRANSPARENT;
    /**
     * Stroke width in pixels, fixed at 2 dp from the screen density; at density 3 it is 6 px. No
     * setter changes it.
     */
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Skipped when there is no layout yet or the color's alpha is zero, so the default
        // transparent color costs no extra drawing.
        if (layout != null && Color.alpha(strokeColor) != 0) {
            TextPaint paint = getPaint();
            // The paint is the same one TextView fills with, so its color, style and width are
            // saved here and restored after the outline.
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            // Round joins keep sharp glyph corners from spiking when the stroke is wide.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves the canvas to where TextView places the text: past the left compound padding
            // and the top padding, shifted for vertical gravity and scroll.
            canvas.translate(getCompoundPaddingLeft() - getScrollX(), getExtendedPaddingTop() + verticalOffset(layout) - getScrollY());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }
        // Drawing the fill after the outline puts the text color over the inner half of the
        // stroke.
        super.onDraw(canvas);
    }

    /**
     * 与TextView相同的竖直对齐偏移
     */
    private int verticalOffset(Layout layout) {
        // For a 100 px box and 40 px of text, TOP gives 0, BOTTOM gives 60 and any other vertical
        // gravity gives 30. Text as tall as the box or taller gives 0.
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (gravity == Gravity.TOP || textHeight >= boxHeight) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) / 2;
    }
}

/*
 * Draws a horizontal separator strip: the whole view is filled with dividerColor, a half disc in
 * semiCircleColor is cut in at each end, and a dashed line in dashLineColor runs between them
 * along the vertical centre. Colours and sizes come from the CuttingLineDivider styleable with
 * resource fallbacks, the three Paints are built once in init, and onLayout fills in the radius
 * before onDraw uses it.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.platform.carbon.R;

public class CuttingLineDivider extends View {

    private Paint mPaint, dividerPaint, linePaint;

    private int semiCircleColor,
            dividerColor,
            dashLineColor,
            lineStroke,
            lineDcircle,
            lineWidth,
            dashWidth,
            circleRadius,
            centerOffset;

    public CuttingLineDivider(Context context) {
        super(context);
        init(context, null);
    }

    public CuttingLineDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CuttingLineDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index, not by named constant; each falls back to a
        // colour or dimension resource when not set in XML.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CuttingLineDivider);
        dividerColor = ta.getColor(5, context.getResources().getColor(R.color.white));
        semiCircleColor = ta.getColor(8, context.getResources().getColor(R.color.theme_color));
        dashLineColor = ta.getColor(2, context.getResources().getColor(R.color.grey_dbdbdb));

        lineStroke = ta.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.line_p_5));
        lineDcircle = ta.getDimensionPixelSize(6, context.getResources().getDimensionPixelSize(R.dimen.gap_13dp));
        lineWidth = ta.getDimensionPixelSize(7, context.getResources().getDimensionPixelSize(R.dimen.gap_6dp));
        dashWidth = ta.getDimensionPixelSize(4, context.getResources().getDimensionPixelSize(R.dimen.gap_4dp));

        // -1 marks an unset radius, which onLayout replaces.
        circleRadius = ta.getDimensionPixelSize(1, -1);
        centerOffset = ta.getDimensionPixelOffset(0, 0);
        ta.recycle();

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(semiCircleColor);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(dashLineColor);
        // Dash pattern: lineWidth pixels drawn, then dashWidth pixels skipped, repeating along the
        // line.
        linePaint.setPathEffect(new DashPathEffect(new float[]{lineWidth, dashWidth}, 0));
        linePaint.setStrokeWidth(lineStroke);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius defaults to half the height, so each end disc spans the full strip height; it
        // is set only once, so a later height change keeps the old radius.
        if (circleRadius <= 0) {
            circleRadius = getHeight() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF arcRect = new RectF();

        canvas.drawRect(0, 0, getWidth(), getHeight(), dividerPaint);
        // With centerOffset 0 the start angle is 0 and the sweep 180, so each arc is an exact half
        // disc.
        int startAngle = (int) Math.toDegrees(Math.asin(centerOffset / (circleRadius * 2)));
        int sweepAngle = 180 - (2 * startAngle);

        // The left circle is centred at x = -centerOffset, so only its right part lies in the
        // view; the arc starts at startAngle - 90, the top, and sweeps clockwise through the right
        // side.
        arcRect.left = -circleRadius - centerOffset;
        arcRect.right = circleRadius - centerOffset;
        arcRect.bottom = getHeight() / 2 + circleRadius;
        arcRect.top = getHeight() / 2 - circleRadius;
        // With a FILL paint and useCenter false, drawArc fills the area between the arc and its
        // chord.
        canvas.drawArc(arcRect, startAngle - 90, sweepAngle, false, mPaint);

        // The right circle is centred centerOffset past the right edge, and its arc starts at the
        // bottom and sweeps through the left side, into the view.
        arcRect.right = getWidth() + circleRadius + centerOffset;
        arcRect.left = getWidth() - circleRadius + centerOffset;
        arcRect.top = getHeight() / 2 - circleRadius;
        arcRect.bottom = getHeight() / 2 + circleRadius;
        canvas.drawArc(arcRect, startAngle + 90, sweepAngle, false, mPaint);
        // The dash stops lineDcircle short of each half-height point. Example: height 26 and
        // lineDcircle 13 give a line from x 26 to width - 26 at y 13.
        canvas.drawLine(getHeight() / 2 + lineDcircle, getHeight() / 2, getWidth() - getHeight() / 2 - lineDcircle, getHeight() / 2, linePaint);
    }
}

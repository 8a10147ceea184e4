/*
 * Frame layout that clips its corners to rounded shapes and can force its size from ratio
 * attributes. Children draw into an offscreen layer; each corner with a positive radius then has
 * the area outside its quarter circle erased by a DST_OUT paint, and restoring the layer
 * composites the result. Radii come from attributes, with a shared radius as each corner's
 * fallback, and the public setters change them at run time and invalidate. Measuring follows the
 * same fixEdge rules as the ratio pager.
 */
package com.platform.clib.view.pager.ratioview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.platform.clib.R;

public class RoundRectFrameLayout extends FrameLayout {
    private Paint imagePaint;// 绘制图像使用的Paint
    private Paint roundPaint;// 需要绘制的圆角使用的Paint
    private float topLeftRadius; // 左上角圆角半径
    private float topRightRadius; // 右上角圆角半径
    private float bottomLeftRadius; // 左下角圆角半径
    private float bottomRightRadius; // 右下角圆角半径
    private float widthRatio; // 宽度占比换算。
    private float heightRatio; // 高度占比换算。
    /**
     * Stays none when init returns early for null attrs.
     */
    private RatioEdge fixEdge = RatioEdge.none;

    public RoundRectFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // 需要绘制的圆角使用的paint
        roundPaint = new Paint();
        // 画笔颜色为白色
        roundPaint.setColor(0xffffffff);
        // 抗锯齿
        roundPaint.setAntiAlias(true);
        // Under DST_OUT only the paint's alpha counts: an opaque fill clears the destination fully
        // inside the path, whatever its color.
        roundPaint.setStyle(Paint.Style.FILL);
        // 设置Xfermode为PorterDuff.Mode.DST_OUT来挖出圆角
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 需要绘制的最终图像使用的paint
        imagePaint = new Paint();
        // 设置Xfermode为null。如果先绘制的是颜色，那么不设置Xfermode的话，默认是源模式，则绘制成功；
        // 如果先绘制的是bitmap，那么不设置Xfermode的话，颜色显示不正常，所以我们只能将此Xfermode设为null来正常显示
        imagePaint.setXfermode(null);
        // Without attrs, the radii stay 0, so no corner is drawn until a radius is set.
        if (attrs == null) {
            // The ratios also stay 0, so onMeasure's none case falls through to plain FrameLayout
            // measuring.
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout);
        // The shared radius, in pixels after getDimension's unit conversion, is the fallback for
        // each absent corner attribute: roundradius 8dp with only topLeftRadius 0 rounds three
        // corners.
        float roundRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_roundradius, 0.0f);
        topLeftRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_topLeftRadius, roundRadius);
        topRightRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_topRightRadius, roundRadius);
        bottomLeftRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_bottomLeftRadius, roundRadius);
        bottomRightRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_bottomRightRadius, roundRadius);

        // Defaults of 1 keep none mode at the framework's own measurement.
        widthRatio = typedArray.getFloat(R.styleable.RoundRectFrameLayout_fl_width_ratio, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.RoundRectFrameLayout_fl_height_ratio, 1.0f);

        int index = typedArray.getInt(R.styleable.RoundRectFrameLayout_fl_fix_edge, 0);
        // The attribute integer is used as the ordinal; 0 gives none.
        fixEdge = RatioEdge.values()[index];
        // Must come after every read.
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 使用离屏缓存，调用下面方法，它会将当前的canvas进行保存
        // 所以获得的canvas即是离屏的，是一个透明的bitmap，往这个bitmap里面画内容；
        // 保存之后，我们在这个透明的bitmap上挖四个圆角
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                imagePaint, Canvas.ALL_SAVE_FLAG);
        // Children must draw before the corners are cut, or their drawing would fill the erased
        // areas again. The saved layer confines DST_OUT to this view's pixels, so what the parent
        // drew beneath is left intact.
        super.dispatchDraw(canvas);
        // 左上角和右上角
        drawTopLeft(canvas);
        drawTopRight(canvas);
        // 左下角和右下角
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        // 在挖完圆角之后，将canvas恢复至之前保存的状态
        // 更新到屏幕显示
        canvas.restore();
    }

    /**
     * Clears the region between the r-by-r corner square and its quarter circle. The path runs
     * down the top and left edges, then the arc on the 2r oval goes from 12 o'clock back to 9
     * o'clock (Android puts 0° at 3 o'clock, with positive sweeps clockwise). With r 20, the area
     * cleared is the square (0,0)-(20,20) outside the circle centered at (20,20).
     */
    private void drawTopLeft(Canvas canvas) {
        // A zero or negative radius draws nothing, leaving the corner square.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2),
                    -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Same shape at the top right: the arc starts at 3 o'clock on the oval against the right edge
     * and sweeps back 90° to 12 o'clock, where the path began.
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2),
                    0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Bottom left: the arc starts at 6 o'clock and sweeps clockwise to 9 o'clock, ending at the
     * path's start (0, height - r).
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();

            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height),
                    90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Bottom right: the arc runs clockwise from 3 o'clock to 6 o'clock. It uses the view's own
     * size, while the layer uses the canvas size.
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height),
                    0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 设置左上角圆角。
     *
     * @param radius 圆角半径
     */
    public void setDrawTopLeft(float radius) {
        // invalidate only redraws; radii don't affect size, so no layout pass is requested.
        topLeftRadius = radius;
        invalidate();
    }

    /**
     * 设置右上角圆角。
     *
     * @param radius 圆角半径
     */
    public void setDrawTopRight(float radius) {
        topRightRadius = radius;
        invalidate();
    }

    /**
     * 设置左下角圆角。
     *
     * @param radius 圆角半径
     */
    public void setDrawBottomLeft(float radius) {
        bottomLeftRadius = radius;
        invalidate();
    }

    /**
     * 设置右下角圆角。
     *
     * @param radius 圆角半径
     */
    public void setDrawBottomRight(float radius) {
        bottomRightRadius = radius;
        invalidate();
    }

    /**
     * 显示左上和右下的圆角，其余为直角
     *
     * @param radius 圆角半径
     */
    public void setLeftDiagonal(float radius) {
        // The presets assign all four radii, so any corner they don't name is reset to square.
        this.topLeftRadius = radius;
        this.bottomRightRadius = radius;
        this.topRightRadius = 0;
        this.bottomLeftRadius = 0;
        invalidate();
    }

    /**
     * 显示右上和左下的圆角，其余为直角
     *
     * @param radius 圆角半径
     */
    public void setRightDiagonal(float radius) {
        this.topLeftRadius = 0;
        this.bottomRightRadius = 0;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        invalidate();
    }

    /**
     * 显示下边的圆角。显示地方为Left-Right
     *
     * @param radius 圆角半径
     */
    public void setBottomDiagonal(float radius) {
        // Replaces every corner radius rather than adding to earlier settings.
        this.topLeftRadius = 0;
        this.topRightRadius = 0;
        this.bottomRightRadius = radius;
        this.bottomLeftRadius = radius;
        invalidate();
    }

    /**
     * 显示上面的圆边。显示地方为Left-Right
     *
     * @param radius 圆角半径
     */
    public void setTopDiagonal(float radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomRightRadius = 0;
        this.bottomLeftRadius = 0;
        invalidate();
    }

    /**
     * 显示上下左右圆边。显示地方为Left-Top-Right-Bottom。
     *
     * @param radius 圆角半径
     */
    public void setAllDiagonal(float radius) {
        // Same effect as the shared roundradius attribute, applied at run time.
        this.topLeftRadius = radius;
        this.bottomRightRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fixSize;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (fixEdge) {
            case none:
                // A threshold of 1 matches the default ratios: width ratio 2 with height 300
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
                // Width 400 with ratios 4 and 3 gives an exact height of 300, truncated toward
                // zero.
                fixSize = (int) (width * heightRatio / widthRatio);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY));
                break;
            case height:
                fixSize = (int) (height * widthRatio / heightRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(fixSize, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                break;
            // Phone gets no special sizing here and lands in this branch.
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }

    }
}

/*
 * Flight animation view. initXy converts screen points to local ones, picks a control point and
 * runs a 600 ms ValueAnimator that writes the shared progress field. onDraw reads progress and
 * draws the ball at a quadratic Bezier position from pointX and pointY, plus a fading trail behind
 * it. A negative progress draws nothing.
 */
package com.platform.carbon.view.draganimo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 收能量的飞行轨迹：从泡泡所在点沿一条弧线飞向终点的光点，带渐隐的尾迹。
 * 坐标为屏幕坐标（与触摸事件的raw坐标相同），绘制时换算成本View内的坐标。
 */
public class MainCanvas2 extends View {

    private static final int TRAIL = 8;
    private static final long DURATION = 600;

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    private float startX, startY, endX, endY, ctrlX, ctrlY;
    /**
     * 0..1 of the flight; negative while nothing is flying
     */
    private float progress = -1f;
    private float radius;
    private ValueAnimator animator;

    public MainCanvas2(Context context) {
        this(context, null);
    }

    public MainCanvas2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainCanvas2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        ballPaint.setColor(Color.parseColor("#7ED957"));
        glowPaint.setColor(Color.parseColor("#C8F5B0"));
    }

    /**
     * 开始一次飞行：起点(x, y)，终点(endX, endY)
     */
    public void initXy(float x, float y, float endX, float endY) {
        // Subtracting the view's on-screen origin turns raw screen coordinates into canvas
        // coordinates.
        getLocationOnScreen(location);
        this.startX = x - location[0];
        this.startY = y - location[1];
        this.endX = endX - location[0];
        this.endY = endY - location[1];
        // 控制点在两点连线中点的上方，使轨迹成一条向上拱起的弧线
        this.ctrlX = (startX + this.endX) / 2;
        // Screen y grows downward, so subtracting half the horizontal distance lifts the control
        // point above the higher end. Start (100, 800) and end (500, 200) give the control point
        // (300, 0), and at t = 0.5 the ball is at (300, 250).
        this.ctrlY = Math.min(startY, this.endY) - Math.abs(this.endX - startX) / 2;
        if (animator != null) {
            // Cancelling fires the old animator's onAnimationEnd, which sets progress to -1.
            // progress is set to 0 afterwards, so the new flight still draws.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1f;
                invalidate();
            }
        });
        progress = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        // 尾迹：沿轨迹往回取几个点，越靠后越小越淡
        for (int i = TRAIL; i > 0; i--) {
            // Trail dots sit 0.03 apart in progress, up to 0.24 behind the ball, and are skipped
            // while they would fall before the start. scale runs from 1/9 at i = 8 to 8/9 at i =
            // 1, so alpha goes from 17 to 142, and the faintest, farthest dot is drawn first.
            float t = progress - i * 0.03f;
            if (t < 0) {
                continue;
            }
            float scale = 1f - (float) i / (TRAIL + 1);
            glowPaint.setAlpha((int) (160 * scale));
            canvas.drawCircle(pointX(t), pointY(t), radius * scale, glowPaint);
        }
        canvas.drawCircle(pointX(progress), pointY(progress), radius, ballPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float pointX(float t) {
        float u = 1 - t;
        // Quadratic Bezier: (1-t)² weights the start point, 2t(1-t) the control point and t² the
        // end point.
        return u * u * startX + 2 * u * t * ctrlX + t * t * endX;
    }

    private float pointY(float t) {
        float u = 1 - t;
        return u * u * startY + 2 * u * t * ctrlY + t * t * endY;
    }
}

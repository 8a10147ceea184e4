/*
 * Draws a scanner overlay: a centered square frame with a translucent mask outside it and short
 * bars at its four corners. The frame is recomputed on every draw from the view's current size.
 * drawViewfinder only requests a redraw.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.wak.zxing.camera.CameraManager;

/**
 * 扫码取景框：取景框外压暗，取景框四角画出边角。取景框是居中的 240dp 方形，
 * 与 activity_capture 中扫描区域的大小一致。
 */
public class ViewfinderView extends View {

    /**
     * Frame side in dp; it is converted with density on each draw and capped by the view's smaller
     * side.
     */
    private static final int FRAME_SIZE_DP = 240;
    private static final int MASK_COLOR = 0x99000000;
    private static final int CORNER_COLOR = 0xFF00C27C;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private CameraManager cameraManager;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The manager only gates drawing: onDraw tests it for null and uses nothing else from it.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * 重新绘制取景框
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 相机还没准备好时不画
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // At density 2, a 300×800 px view gets min(480, 300) = 300, so the frame fills the width
        // with left 0 and top (800 − 300) / 2 = 250.
        int size = Math.min((int) (FRAME_SIZE_DP * density), Math.min(width, height));
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        frame.set(left, top, left + size, top + size);

        // 取景框外的遮罩
        paint.setColor(MASK_COLOR);
        // Four rectangles cover everything outside the frame without overlapping: full-width bands
        // above and below, and side strips only between frame.top and frame.bottom. No area
        // receives the translucent color twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个边角
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars 20 dp long and 4 dp thick, drawn inside the frame; at density 3
        // that is 60 by 12 px.
        int length = (int) (20 * density);
        int thick = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);
    }
}

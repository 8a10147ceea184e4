/*
 * Shows a bitmap scaled to fit inside a 16dp margin and centred, dims everything outside a crop
 * rectangle, and lets the user drag the rectangle or resize it by its corners. setImageBitmap and
 * onSizeChanged both call layoutImage, which places imageRect and resets cropRect. Layout only
 * takes effect once both a bitmap and a non-zero size exist. A touch-down picks a drag mode with
 * hitTest, and each move applies its delta through moveBy or resizeBy, which keep cropRect inside
 * imageRect. getCropRect maps cropRect back to bitmap pixels with the same fit scale.
 */
package com.platform.picture.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图：居中显示图片，框外压暗；拖动框内移动裁剪框，拖动四角调整大小。
 */
class CropImageView extends View {

    /**
     * The drag the current gesture is doing: set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_LEFT_TOP = 2;
    private static final int MODE_RIGHT_TOP = 3;
    private static final int MODE_LEFT_BOTTOM = 4;
    private static final int MODE_RIGHT_BOTTOM = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;
    /**
     * The distance from a corner within which a touch grabs it, in pixels, measured on each axis
     * separately.
     */
    private final float touchSlop;
    /**
     * The smallest crop side while resizing, reduced to the image's own side when the image is
     * shown smaller than this.
     */
    private final float minCropSize;

    /**
     * While null, nothing is drawn and touches are not consumed.
     */
    private Bitmap bitmap;
    // 图片在视图中的显示区域
    private final RectF imageRect = new RectF();
    // 裁剪框（视图坐标）
    private final RectF cropRect = new RectF();

    private int mode = MODE_NONE;
    /**
     * The previous touch point, so each move applies only the movement since the last event.
     */
    private float lastX;
    private float lastY;

    CropImageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minCropSize = 48 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * Resets the crop to its initial box. If the view has no size yet, layoutImage returns early
     * and onSizeChanged lays it out later.
     */
    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /**
     * 裁剪框对应的图片区域（图片像素坐标）
     */
    Rect getCropRect() {
        // Returns null before any layout or when no bitmap is set.
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return null;
        }
        // One factor serves both axes because layoutImage scales width and height alike. Example:
        // a 2000px-wide bitmap shown 500px wide gives 4, so a crop edge 30px right of
        // imageRect.left becomes pixel 120.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        // Clamping right to at least left + 1 (and bottom to top + 1) keeps the result at least
        // one pixel on each side and inside the bitmap.
        int right = clamp(Math.round((cropRect.right - imageRect.left) * scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((cropRect.bottom - imageRect.top) * scale), top + 1, bitmap.getHeight());
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * 图片按比例适配视图并居中，裁剪框初始为图片区域内缩 10%
     */
    private void layoutImage() {
        // Leaves both rects as they were until a bitmap and a measured size exist.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float padding = 16 * density;
        float availableWidth = getWidth() - padding * 2;
        float availableHeight = getHeight() - padding * 2;
        // Taking the smaller ratio makes the whole image fit, and images smaller than the area are
        // enlarged. Example: a 1080x1920 view at density 3 leaves 984x1824; a 4000x3000 bitmap
        // gives min(0.246, 0.608), so it is shown at 984x738 with top (1920-738)/2 = 591.
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        imageRect.set(left, top, left + width, top + height);
        cropRect.set(imageRect);
        // Insets 10% of the shown size on each side, so the initial crop is 80% of the image in
        // each direction.
        cropRect.inset(width * 0.1f, height * 0.1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A null source rectangle draws the whole bitmap stretched into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // 框外压暗
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        // The top and bottom bands span the full width, and the side pieces cover only the rows
        // between them, so no area is dimmed twice.
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
        // 四角
        float length = 16 * density;
        // The signs of the last two arguments make each corner's two strokes point into the box.
        drawCorner(canvas, cropRect.left, cropRect.top, length, length);
        drawCorner(canvas, cropRect.right, cropRect.top, -length, length);
        drawCorner(canvas, cropRect.left, cropRect.bottom, length, -length);
        drawCorner(canvas, cropRect.right, cropRect.bottom, -length, -length);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // A down outside the box and its corners is not consumed, so the view does not
                // receive the rest of that gesture.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    return false;
                }
                // The delta is the raw finger movement, not what the box actually moved, so after
                // the box stops at an edge it follows again as soon as the finger turns back.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (mode == MODE_MOVE) {
                    moveBy(dx, dy);
                } else {
                    resizeBy(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                // The click is reported only for a finished drag, not for a cancelled one.
                if (handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Corners are tested before the interior, and each corner zone reaches touchSlop outside the
     * box too. When the box is narrower than two slops, several corners can match, and the first
     * in the order LT, RT, LB, RB wins. An edge touch away from the corners moves the box.
     */
    private int hitTest(float x, float y) {
        boolean left = Math.abs(x - cropRect.left) <= touchSlop;
        boolean right = Math.abs(x - cropRect.right) <= touchSlop;
        boolean top = Math.abs(y - cropRect.top) <= touchSlop;
        boolean bottom = Math.abs(y - cropRect.bottom) <= touchSlop;
        if (left && top) {
            return MODE_LEFT_TOP;
        }
        if (right && top) {
            return MODE_RIGHT_TOP;
        }
        if (left && bottom) {
            return MODE_LEFT_BOTTOM;
        }
        if (right && bottom) {
            return MODE_RIGHT_BOTTOM;
        }
        return cropRect.contains(x, y) ? MODE_MOVE : MODE_NONE;
    }

    private void moveBy(float dx, float dy) {
        // Limits the shift to the room left between the crop and the image. Example: with the crop
        // 5px from the image's left edge, dx -20 becomes -5. The size never changes.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeBy(float dx, float dy) {
        // Only the two edges meeting at the dragged corner move. Each is clamped between the
        // image's edge and the opposite edge minus the minimum side.
        float minWidth = Math.min(minCropSize, imageRect.width());
        float minHeight = Math.min(minCropSize, imageRect.height());
        if (mode == MODE_LEFT_TOP || mode == MODE_LEFT_BOTTOM) {
            cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - minWidth);
        } else {
            cropRect.right = clamp(cropRect.right + dx, cropRect.left + minWidth, imageRect.right);
        }
        if (mode == MODE_LEFT_TOP || mode == MODE_RIGHT_TOP) {
            cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - minHeight);
        } else {
            cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minHeight, imageRect.bottom);
        }
    }

    private static float clamp(float value, float min, float max) {
        // If min exceeds max, min wins, because it is applied last.
        return Math.max(min, Math.min(value, max));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}

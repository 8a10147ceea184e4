// Stand-in for ShapeBlurView (net.center.blurview), not the real library.
// The real view blurs what lies behind it with RenderScript, which does not run on the JVM. This
// one draws a translucent white overlay over that area instead (frosted look without the blur),
// clipped to the outline of its background when it has one.
package net.center.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ShapeBlurView extends View {

    private static final int OVERLAY_COLOR = 0xAAFFFFFF;

    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
    }
}

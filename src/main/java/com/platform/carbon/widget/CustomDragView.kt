/*
 * A RelativeLayout the user can drag around the screen with one finger, kept inside the screen
 * bounds. onMeasure records the view and screen sizes that the touch handler uses for clamping.
 * While a move is under way the view is placed directly with layout(); on release the position is
 * written into margins so it survives the next layout pass. isDrag tells a drag apart from a tap.
 */
package com.platform.carbon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import kotlin.math.abs

class CustomDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var downX = 0f
    private var downY = 0f

    private var mWidth = 0
    private var mHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Public and reset on every ACTION_DOWN, so after a gesture it shows whether that gesture
     * moved the view.
     */
    var isDrag = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mWidth = measuredWidth
        mHeight = measuredHeight
        // Screen sizes are the clamping limits, so the code assumes the parent starts at the
        // screen's top-left corner.
        screenWidth = ScreenUtil.getScreenWidth(context)
        screenHeight = ScreenUtil.getScreenHeight(context)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDrag = false
                // Event coordinates are relative to this view, and the view moves with the finger,
                // so this point stays under the finger for the whole gesture.
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val diffX = event.x - downX
                val diffY = event.y - downY
                // Moves of 10 pixels or fewer on both axes are ignored, so a small jitter during a
                // tap does not start a drag.
                if (abs(diffX) > 10 || abs(diffY) > 10) {
                    isDrag = true
                    // The property left plus the offset gives the new edge, for example left 100
                    // and diffX 15 gives 115, and right becomes 115 + mWidth.
                    var left = (left + diffX).toInt()
                    var right = left + mWidth
                    var top = (top + diffY).toInt()
                    var bottom = top + mHeight
                    // keep the view inside the screen bounds
                    if (left < 0) {
                        // Only one edge can overflow per axis: with width 200 on a 1080 screen, a
                        // proposed left of 950 pushes right to 1080 and left back to 880.
                        left = 0
                        right = left + mWidth
                    } else if (right > screenWidth) {
                        right = screenWidth
                        left = right - mWidth
                    }
                    if (top < 0) {
                        top = 0
                        bottom = top + mHeight
                    } else if (bottom > screenHeight) {
                        bottom = screenHeight
                        top = bottom - mHeight
                    }
                    layout(left, top, right, bottom)
                }
            }

            MotionEvent.ACTION_UP -> {
                // Margins from the final left and top keep the dragged position when the parent
                // lays out again.
                val layoutParams = LayoutParams(mWidth, mHeight)
                layoutParams.setMargins(left, top, 0, 0)
                this.layoutParams = layoutParams
                isPressed = false
                // A tap that did not drag is a click.
                if (!isDrag) {
                    performClick()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
            }
        }
        return true
    }
}

/*
 * Scrolls a RecyclerView by itself. A task posted on the view moves it a fixed step each tick and
 * jumps back to the first item when nothing is left to scroll. start and stop switch the running
 * flag and the posted task together, and detaching stops it.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动滚动的列表：start() 后每 16ms 向前滚动 2px（横向列表横滚、纵向列表竖滚），到末尾回到开头；stop() 停止。
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Delay in milliseconds between ticks, about one frame at 60 Hz.
     */
    private static final long TIME_AUTO_POLL = 16;
    private static final int STEP = 2;

    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            LayoutManager lm = getLayoutManager();
            boolean horizontal = lm != null && lm.canScrollHorizontally();
            // Direction follows the layout manager; with no layout manager the vertical path is
            // used.
            boolean more = horizontal ? canScrollHorizontally(1) : canScrollVertically(1);
            // The jump back needs items and a finished layout. Otherwise the step scroll runs,
            // which moves nothing when there is no room, and polling continues.
            if (!more && getAdapter() != null && getAdapter().getItemCount() > 0 && isLaidOut()) {
                // 到底后回到开头继续
                scrollToPosition(0);
            } else if (horizontal) {
                scrollBy(STEP, 0);
            } else {
                scrollBy(0, STEP);
            }
            // The task reposts itself, so one chain runs until stop removes it or a tick sees
            // running false.
            postDelayed(this, TIME_AUTO_POLL);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            // Removing the pending task first keeps a repeated start from posting a second chain
            // of ticks, which would double the speed.
            stop();
        }
        running = true;
        postDelayed(pollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}

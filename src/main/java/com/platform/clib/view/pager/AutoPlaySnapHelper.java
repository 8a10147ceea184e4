/*
 * Adds timed auto-advance to the inherited snapping helper. While playing, a main-thread runnable
 * moves to the item after the layout manager's centre item every timeInterval ms, then reposts
 * itself. start and pause switch the playing flag and the posted runnable. attachToRecyclerView
 * rebinds when the RecyclerView or its PagerLayoutManager changes, and restarts the delay if
 * playing.
 */
package com.platform.clib.view.pager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: 自动轮播：在 CenterSnapHelper 的回弹和翻页之上，每隔 timeInterval 毫秒翻到下一项。
 * autoScroll 为 false 时 start() 不启动轮播。
 */
public class AutoPlaySnapHelper extends CenterSnapHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeInterval;
    private final boolean autoScroll;
    /**
     * The runnable checks this flag and stops reposting itself once it is false.
     */
    private boolean playing;

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // When nothing is attached, or the RecyclerView's layout manager has been swapped, the
            // advance is skipped but the timer keeps running.
            if (mRecyclerView != null && pagerLayoutManager != null
                    && mRecyclerView.getLayoutManager() == pagerLayoutManager) {
                int count = pagerLayoutManager.getItemCount();
                if (count > 1) {
                    // Wraps after the last item: with 5 items and centre 4, the target is 0.
                    scrollToNext((pagerLayoutManager.getCenterItemPosition() + 1) % count);
                }
            }
            handler.postDelayed(this, timeInterval);
        }
    };

    /**
     * @param timeInterval 轮播间隔（毫秒）
     * @param autoScroll   是否自动轮播
     */
    public AutoPlaySnapHelper(int timeInterval, boolean autoScroll) {
        // Clamped to at least 1 ms, so a zero or negative interval still posts with a delay.
        this.timeInterval = Math.max(timeInterval, 1);
        this.autoScroll = autoScroll;
    }

    /**
     * 可重复调用：同一个 RecyclerView 换了 PagerLayoutManager 时重新挂接
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        // The same RecyclerView with the same layout manager means it is already attached. Any
        // other combination rebinds.
        if (mRecyclerView == recyclerView && layoutManager == pagerLayoutManager) {
            return;
        }
        if (mRecyclerView != null && pagerLayoutManager != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        // The fields are reset first, so a layout manager that is not a PagerLayoutManager leaves
        // the helper unbound.
        pagerLayoutManager = null;
        onFlingVelocityListener = null;
        if (layoutManager instanceof PagerLayoutManager) {
            setupCallbacks();
            pagerLayoutManager = (PagerLayoutManager) layoutManager;
            onFlingVelocityListener = pagerLayoutManager;
        }
        if (playing) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, timeInterval);
        }
    }

    public void start() {
        if (!autoScroll) {
            return;
        }
        // Removing before posting keeps only one pending runnable when start is called twice.
        handler.removeCallbacks(autoPlayRunnable);
        playing = true;
        handler.postDelayed(autoPlayRunnable, timeInterval);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(autoPlayRunnable);
    }
}

/*
 * Acts as the RecyclerView's fling listener and as a scroll listener for a PagerLayoutManager. A
 * fling faster than the view's minimum steps one item forward or back, wrapping at the ends, and
 * smooth-scrolls to it. After any movement comes to rest, the centre offset is scrolled away.
 * attachToRecyclerView must run once a PagerLayoutManager is set; otherwise no callbacks are
 * installed.
 */
package com.platform.clib.view.pager;

import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: 滚动回弹
 *
 */

public class CenterSnapHelper extends RecyclerView.OnFlingListener {

    /**
     * pagerLayoutManager and onFlingVelocityListener are set only on a successful attach, to the
     * same object.
     */
    RecyclerView mRecyclerView;
    PagerLayoutManager pagerLayoutManager;

    // 平滑滚动时 DecelerateInterpolator 的减速因子
    static final float SCROLL_FACTOR = 1.5f;

    OnFlingVelocityListener onFlingVelocityListener;

    /**
     * Re-attaching the same view does nothing. A different view first loses the old callbacks, so
     * only one view is wired at a time.
     */
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (mRecyclerView == recyclerView) {
            return; // nothing to do
        }
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            if (!(mRecyclerView.getLayoutManager() instanceof PagerLayoutManager)) {
                // Without a PagerLayoutManager, the view is stored but gets no callbacks, and the
                // manager fields keep any earlier value.
                return;
            }
            setupCallbacks();
            pagerLayoutManager = (PagerLayoutManager) mRecyclerView.getLayoutManager();
            onFlingVelocityListener = pagerLayoutManager;
        }
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Records that some scroll delta happened since the last idle, so an idle with no movement
        // does not trigger a snap.
        boolean mScrolled = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当RecyclerView启动了滚动，要滚动回中心位置
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToCenterView(pagerLayoutManager);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dx != 0 || dy != 0) {
                        mScrolled = true;
                    }
        }
    };

    /**
     * 缓慢滚动回中心
     * @param pagerLayoutManager 当前的 PagerLayoutManager
     */
    void snapToCenterView(PagerLayoutManager pagerLayoutManager) {
        int dx = pagerLayoutManager.getOffsetCenterView();
        // The snap's own scroll sets mScrolled again, so it runs once more at the next idle; a
        // zero offset there stops the chain.
        if (dx != 0) {
            if (pagerLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                mRecyclerView.smoothScrollBy(0, dx, new DecelerateInterpolator(SCROLL_FACTOR));
            } else {
                mRecyclerView.smoothScrollBy(dx, 0, new DecelerateInterpolator(SCROLL_FACTOR));
            }
        }
    }

    public interface OnFlingVelocityListener {
        void onFlingVelocity(int velocityX, int velocityY);
    }

    // 设置滚动监听和滚动回弹监听
    void setupCallbacks() throws IllegalStateException {
        // Throws before anything is added, so the manager fields stay unassigned when the view
        // already has a fling listener.
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(this);
    }

    // 解除滚动监听和滚动回弹监听
    void destroyCallbacks() {
        // Clearing the fling listener lets a later setupCallbacks pass its check.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        int nextItemPos = 0;

        if (pagerLayoutManager == null) {
            return false;
        }

        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // The manager gets every fling's velocity, even one that then falls below the threshold or
        // meets an empty list.
        onFlingVelocityListener.onFlingVelocity(velocityX, velocityY);
        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
        if (pagerLayoutManager.getItemCount() == 0) {
            return false;
        }

        if (pagerLayoutManager.getOrientation() == RecyclerView.VERTICAL && Math.abs(velocityY) > minFlingVelocity) {
            // Adding the count before % keeps the result non-negative. Example with 5 items,
            // centre 0 and negative velocity: (0 - 1 + 5) % 5 = 4, so it wraps to the last item.
            nextItemPos = (pagerLayoutManager.getCenterItemPosition() + (velocityY > 0 ? 1 : -1) + pagerLayoutManager.getItemCount()) % pagerLayoutManager.getItemCount();
            scrollToNext(nextItemPos);
            return true;
        } else if (pagerLayoutManager.getOrientation() == RecyclerView.HORIZONTAL && Math.abs(velocityX) > minFlingVelocity) {
            nextItemPos = (pagerLayoutManager.getCenterItemPosition() + (velocityX > 0 ? 1 : -1) + pagerLayoutManager.getItemCount()) % pagerLayoutManager.getItemCount();
            scrollToNext(nextItemPos);
            return true;
        }

        // Returning false leaves the fling to RecyclerView's own handling, and the idle snap
        // recentres afterwards.
        return false;
    }

    void scrollToNext(int position) {
        int offset = pagerLayoutManager.getOffsetForCurrentPos(position);
        // smoothScrollBy 的最后一个参数为Interpolator类型，实际是一个效果曲线。
        if (pagerLayoutManager.getOrientation() == RecyclerView.HORIZONTAL){
            mRecyclerView.smoothScrollBy(offset, 0, new DecelerateInterpolator(SCROLL_FACTOR));
        } else {
            mRecyclerView.smoothScrollBy(0, offset, new DecelerateInterpolator(SCROLL_FACTOR));
        }
    }

}

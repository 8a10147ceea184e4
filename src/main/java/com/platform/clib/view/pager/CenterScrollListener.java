/*
 * Recentres a PagerLayoutManager after each user scroll: once a drag or settle is seen, the next
 * idle state smooth-scrolls by the manager's centre offset along its orientation. Any other layout
 * manager is ignored.
 */
package com.platform.clib.view.pager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 滚动监听，中心靠拢
 *
 */

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    /**
     * True when no recentre is pending. A drag or settle clears it, and the next idle re-arms it.
     */
    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof PagerLayoutManager)) {
            mAutoSet = true;
            return;
        }

        PagerLayoutManager mLayoutManager = (PagerLayoutManager) layoutManager;
        // The idle check runs before the drag/settle check below, so one pass never both arms and
        // fires. Example: DRAGGING, then SETTLING, then IDLE gives a single smoothScrollBy.
        if (!mAutoSet) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                final int dx = mLayoutManager.getOffsetCenterView();
                //调用smoothScrollBy()进行缓慢移动到中间位置
                if (mLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                    recyclerView.smoothScrollBy(dx, 0);
                } else {
                    recyclerView.smoothScrollBy(0, dx);
                }
                mAutoSet = true;
            }
        }

        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
            mAutoSet = false;
        }
    }

}

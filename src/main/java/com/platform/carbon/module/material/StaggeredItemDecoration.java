/*
 * Spacing for staggered grids. RecyclerView clears outRect before each call, so this method sets
 * every side it needs. Items in the first row also get a top margin.
 */
package com.platform.carbon.module.material;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流间距：每个条目四周留 space/2 像素，相邻两列之间合计 space。
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public StaggeredItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer division: space 10 gives 5 on each side, so two neighbors are 10 apart. Space 9
        // gives 4 each, only 8 between them.
        int half = space / 2;
        outRect.left = half;
        outRect.right = half;
        outRect.bottom = space;
        // 第一行条目顶部也留出间距
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Adapter positions below the span count form the first row: with 2 spans, positions 0
            // and 1.
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = space;
            }
        }
    }
}

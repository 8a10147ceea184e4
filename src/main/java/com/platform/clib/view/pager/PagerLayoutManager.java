/*
 * Lays out items one per page along one axis, spaced by the first item's size and centred in the
 * padded area. scrollOffset is the only position state: item i is centred when scrollOffset equals
 * i * itemSpace. Layout passes and scrolls normalise the offset, rebuild the visible children with
 * fill, and then notify listeners if the centre item changed. In infinite mode the offset wraps
 * modulo the total length and positions repeat. Otherwise the offset is clamped between the first
 * and last page. onFlingVelocity records the fling direction, which getOffsetForCurrentPos uses to
 * choose the way round.
 */
package com.platform.clib.view.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 翻页布局：每项占满一页并居中显示，可横向或纵向滑动，infinite 为 true 时首尾相接循环。
 * 拖动结束后由 CenterScrollListener 回到最近一项的中心；快速滑动由 CenterSnapHelper 翻到下一项，
 * 滑动方向经 OnFlingVelocityListener 传入。中心项变化时通知 OnItemSelectionListener。
 */
public class PagerLayoutManager extends RecyclerView.LayoutManager implements CenterSnapHelper.OnFlingVelocityListener {

    private final boolean infinite;
    private int orientation = RecyclerView.HORIZONTAL;

    // 滚动偏移（像素）：第 i 项居中时 scrollOffset == i * 项间距；循环模式下保持在 [0, 总长度)
    private int scrollOffset;
    // 项间距，即一项（含外边距与装饰）沿滑动方向的尺寸
    private int itemSpace;
    /**
     * The position asked for by scrollToPosition. The next layout applies it and clears it.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * The last centre position sent to listeners, so dispatchSelection only fires when it changes.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    // 最近一次 fling 的方向：1 向后，-1 向前，0 未知
    private int flingDirection;

    private PostLayoutListener postLayoutListener;
    private final List<OnItemSelectionListener> selectionListeners = new ArrayList<>();
    private final CenterScrollListener centerScrollListener = new CenterScrollListener();

    public PagerLayoutManager(Context context, boolean infinite) {
        this.infinite = infinite;
    }

    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        // Throws IllegalStateException if RecyclerView is in a layout or scroll pass.
        assertNotInLayoutOrScroll(null);
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 布局后对每项做缩放/平移变换，如 ZoomTransformation
     */
    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnItemSelectionListener listener) {
        // Null and duplicate listeners are ignored, and listeners are notified in the order they
        // were added.
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure lets RecyclerView size itself from the laid-out children when it is
        // wrap_content.
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL && getItemCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL && getItemCount() > 0;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addOnScrollListener(centerScrollListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnScrollListener(centerScrollListener);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // A new adapter starts at the first page and reports its first selection again.
        scrollOffset = 0;
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // Empty data recycles all views and resets the offset and selection. itemSpace is kept for
        // the next layout with items.
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            selectedPosition = RecyclerView.NO_POSITION;
            return;
        }
        // The pre-layout pass used for predictive animations is skipped, so children are only
        // placed in the real pass.
        if (state.isPreLayout()) {
            return;
        }

        // 以第一项的尺寸作为每一项的尺寸
        detachAndScrapAttachedViews(recycler);
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        int space = orientation == RecyclerView.HORIZONTAL ? getChildWidth(probe) : getChildHeight(probe);
        // Scrapping the probe hands it back to the recycler, so fill can take it again for
        // position 0.
        detachAndScrapView(probe, recycler);

        // For example, offset 1000 at space 500 is page 2. If the space becomes 400, the offset
        // becomes round(1000*400/500)=800, which is still page 2.
        if (itemSpace > 0 && space > 0 && space != itemSpace) {
            // 尺寸变化时保持当前页
            scrollOffset = Math.round(scrollOffset * (float) space / itemSpace);
        }
        itemSpace = space;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // The pending position is clamped to [0, count-1] even in infinite mode, then cleared.
            scrollOffset = Math.max(0, Math.min(pendingPosition, count - 1)) * itemSpace;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Normalises again after a resize or a data change, since count may have dropped below the
        // current page.
        scrollOffset = fixOffset(scrollOffset, count);
        fill(recycler);
        dispatchSelection();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (orientation != RecyclerView.HORIZONTAL) {
            return 0;
        }
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (orientation != RecyclerView.VERTICAL) {
            return 0;
        }
        return scrollBy(dy, recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        // The position is stored rather than applied at once, because itemSpace is only known
        // after measuring in onLayoutChildren.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // This is a pixel distance from the current offset. smoothScrollBy then feeds it through
        // scrollBy frame by frame.
        int offset = getOffsetForCurrentPos(position);
        if (orientation == RecyclerView.HORIZONTAL) {
            recyclerView.smoothScrollBy(offset, 0);
        } else {
            recyclerView.smoothScrollBy(0, offset);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Clearing the direction when idle stops an old fling from steering a later snap that had
        // no fling.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            flingDirection = 0;
        }
    }

    /**
     * 记录 fling 方向，循环模式下 getOffsetForCurrentPos 按该方向翻页
     */
    @Override
    public void onFlingVelocity(int velocityX, int velocityY) {
        // Only the sign along the active axis is kept: a horizontal velocityX of 1800 gives 1, and
        // 0 gives 0.
        flingDirection = Integer.signum(orientation == RecyclerView.HORIZONTAL ? velocityX : velocityY);
    }

    /**
     * 当前居中（最接近中心）的项
     */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        if (itemSpace <= 0) {
            return 0;
        }
        // Picks the nearest page by rounding: offset 1260 at space 500 is 2.52, which gives index
        // 3.
        int index = Math.round(scrollOffset / (float) itemSpace);
        // With 5 items, space 500 and offset 2400, the index rounds to 5, which wraps to 0 in
        // infinite mode and clamps to 4 otherwise.
        return infinite ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    /**
     * 使最接近中心的项居中还需滚动的距离
     */
    public int getOffsetCenterView() {
        if (itemSpace <= 0 || getItemCount() == 0) {
            return 0;
        }
        // A signed snap distance: offset 1260 at space 500 gives 1500-1260=240, and offset 1180
        // gives 1000-1180=-180.
        return Math.round(scrollOffset / (float) itemSpace) * itemSpace - scrollOffset;
    }

    /**
     * 使 position 项居中需滚动的距离。循环模式下沿最近一次 fling 的方向，没有 fling 时走较短的一边
     */
    public int getOffsetForCurrentPos(int position) {
        int count = getItemCount();
        if (itemSpace <= 0 || count == 0) {
            return 0;
        }
        if (!infinite) {
            return Math.max(0, Math.min(position, count - 1)) * itemSpace - scrollOffset;
        }
        int centerIndex = Math.round(scrollOffset / (float) itemSpace);
        // Counts forward steps from the centre in [0,count): with 5 items, centre 4 and target 1,
        // diff is 2.
        int diff = Math.floorMod(position - centerIndex, count);
        // A backward fling turns any non-zero diff into a backward move, so 2 becomes -3. With no
        // fling, a move of more than half the count goes backward instead: with 5 items, diff 3
        // becomes -2.
        if (flingDirection < 0 && diff != 0) {
            diff -= count;
        } else if (flingDirection == 0 && diff > count / 2) {
            diff -= count;
        }
        // One call uses up the fling direction, so later calls fall back to the shorter way.
        flingDirection = 0;
        // The distance is measured from the unwrapped page at centreIndex, so it may run past
        // either end. scrollBy wraps the offset afterwards.
        return (centerIndex + diff) * itemSpace - scrollOffset;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int count = getItemCount();
        if (delta == 0 || count == 0 || itemSpace <= 0) {
            return 0;
        }
        int consumed = delta;
        if (!infinite) {
            // Finite mode only consumes what fits between the first and last page. At offset 1900
            // with the last page at 2000, a delta of 300 consumes 100.
            int target = Math.max(0, Math.min(scrollOffset + delta, (count - 1) * itemSpace));
            consumed = target - scrollOffset;
        }
        // Infinite mode consumes the full delta and wraps: with a total length of 2500, offset
        // 2400 plus 300 becomes 200.
        scrollOffset = fixOffset(scrollOffset + consumed, count);
        fill(recycler);
        dispatchSelection();
        return consumed;
    }

    private int fixOffset(int offset, int count) {
        if (itemSpace <= 0) {
            return 0;
        }
        if (infinite) {
            // floorMod keeps negative offsets in range: -100 with a total of 2500 becomes 2400.
            return Math.floorMod(offset, count * itemSpace);
        }
        return Math.max(0, Math.min(offset, (count - 1) * itemSpace));
    }

    /**
     * 按 scrollOffset 摆放可见的项（循环模式下每个位置最多出现一次）
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count > 0 && itemSpace > 0) {
            int centerIndex = Math.round(scrollOffset / (float) itemSpace);
            int halfLength = (orientation == RecyclerView.HORIZONTAL ? getHorizontalSpace() : getVerticalSpace()) / 2;
            // One extra page on each side covers neighbours that are partly visible: a 1080px
            // width with 900px items gives 540/900+1=1 page on each side.
            int reach = halfLength / itemSpace + 1;
            int from = centerIndex - reach;
            int to = centerIndex + reach;
            if (infinite) {
                // If the slots would outnumber the items, the range is narrowed to exactly count
                // slots around the centre, so no position is bound twice. With 3 items and centre
                // 7, that is slots 6 to 8.
                if (to - from + 1 > count) {
                    from = centerIndex - (count - 1) / 2;
                    to = from + count - 1;
                }
            } else {
                from = Math.max(from, 0);
                to = Math.min(to, count - 1);
            }
            for (int i = from; i <= to; i++) {
                // Slot i can be negative or past the end. floorMod maps it to an adapter position,
                // while i still sets where the child is placed.
                int position = infinite ? Math.floorMod(i, count) : i;
                View child = recycler.getViewForPosition(position);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                // i*itemSpace - scrollOffset is the distance of slot i's centre from the centre of
                // the area.
                layoutChild(child, i * itemSpace - scrollOffset);
            }
        }
        // 回收未再使用的视图
        List<RecyclerView.ViewHolder> scrapList = new ArrayList<>(recycler.getScrapList());
        // Loops over a copy, because recycling a scrapped view removes it from the recycler's
        // scrap list.
        for (RecyclerView.ViewHolder holder : scrapList) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * @param offset 该项中心相对可用区域中心的偏移
     */
    private void layoutChild(View child, int offset) {
        int width = getChildWidth(child);
        int height = getChildHeight(child);
        // The child starts centred in the padded area on both axes, then shifts by offset along
        // the scroll axis.
        int left = getPaddingLeft() + (getHorizontalSpace() - width) / 2;
        int top = getPaddingTop() + (getVerticalSpace() - height) / 2;
        if (orientation == RecyclerView.HORIZONTAL) {
            left += offset;
        } else {
            top += offset;
        }
        layoutDecoratedWithMargins(child, left, top, left + width, top + height);

        if (postLayoutListener != null) {
            // The listener gets the offset in pages, so -450px at 900px spacing is -0.5. Its
            // result replaces any scale and translation set by an earlier layout.
            TransformationBean bean = postLayoutListener.transformChild(child, offset / (float) itemSpace, orientation);
            child.setScaleX(bean.mScaleX);
            child.setScaleY(bean.mScaleY);
            child.setTranslationX(bean.mTranslationX);
            child.setTranslationY(bean.mTranslationY);
        }
    }

    private void dispatchSelection() {
        int position = getCenterItemPosition();
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        // Looping over a copy lets a listener add listeners while it is being notified.
        for (OnItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onItemSelected(position);
        }
    }

    private int getChildWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Measured size with decoration insets plus margins, the same measure that itemSpace
        // stores.
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int getChildHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 布局后的单项变换
     */
    public interface PostLayoutListener {
        /**
         * @param itemPositionToCenterDiff 该项到中心的距离（以项为单位，负数在前）
         * @param orientation              RecyclerView.HORIZONTAL 或 VERTICAL
         */
        TransformationBean transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }

    /**
     * 居中项变化回调
     */
    public interface OnItemSelectionListener {
        void onItemSelected(int position);
    }
}

/*
 * Lets a vertical drag reveal an ExtendLayout header above a content view. It does this by
 * translating both children by a shared offset instead of laying them out again.
 * onInterceptTouchEvent takes the gesture from the content, and onTouchEvent handles it when no
 * child consumed it. dragTo moves the offset and updates the header's state, and release picks
 * open or closed and hands off to settle, which animates the offset. Every offset change goes
 * through setOffset, which clamps the value and calls applyOffset and header.onPull. The extended
 * flag changes only when a settle animation finishes without being cancelled.
 */
package com.platform.carbon.view.pullload.pullextend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉展开布局：子视图为一个 ExtendLayout 头部和一个内容视图（通常是滚动视图）。头部藏在内容上方，
 * 内容滚到顶后继续下拉会把头部拉出；拉过头部的 getContentSize 松手则展开到 getListSize，否则收回。
 * 展开后上下拖动可再收起。
 */
public class PullExtendLayout extends FrameLayout {

    /** 手指位移与拉出距离之比 */
    private static final float DRAG_RATE = 0.6f;
    /**
     * Length in milliseconds of the animation that moves the header fully open or fully closed.
     */
    private static final long SETTLE_DURATION = 300;

    /**
     * The first ExtendLayout child found after inflation; content is the first other child. If
     * either is missing it stays null, and all touch handling is then skipped.
     */
    private ExtendLayout header;
    private View content;

    /** 当前拉出的高度（px） */
    private int offset;
    /** 停在展开状态 */
    private boolean extended;
    /**
     * True once a gesture has passed the slop and belongs to this layout. startDrag then re-bases
     * downY and downOffset to that point, so the header does not jump by the slop distance.
     */
    private boolean dragging;
    private float downY;
    private int downOffset;
    /**
     * System touch slop in pixels; vertical movement must exceed it before a drag starts.
     */
    private final int touchSlop;
    /**
     * The current settle animation, kept so that a new touch, a new settle or detaching can cancel
     * it.
     */
    private ValueAnimator animator;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are scanned in order. With several ExtendLayout children only the first becomes
        // the header, and any further non-header child after the first is ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExtendLayout) {
                if (header == null) {
                    header = (ExtendLayout) child;
                }
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Translation is applied again after each layout because the header's height, which places
        // it above the content, is only known once it has been laid out.
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without both children, or while disabled, the layout never intercepts, so touches reach
        // the children as usual.
        if (header == null || content == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts undecided; downY and downOffset record the reference
                // point for measuring the drag.
                dragging = false;
                downY = ev.getY();
                downOffset = offset;
                // 正在归位时按下：停在当前位置，由手指接管
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    // Starting the drag here means the first move already follows the finger from
                    // where the animation stopped, with no slop to cross.
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance is measured; horizontal movement neither starts nor
                // blocks a drag.
                if (!dragging && shouldStartDrag(ev.getY() - downY)) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives a cancel
        // event, and sends later events to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || content == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // Reached when no child consumed the down event; returning true keeps the rest of the
            // gesture coming here.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the gesture arrives here without interception having started a drag, the
                // slop check runs here instead.
                if (!dragging) {
                    if (shouldStartDrag(ev.getY() - downY)) {
                        startDrag(ev.getY());
                    }
                    return true;
                }
                // Finger travel is scaled by DRAG_RATE from the offset at drag start. For example,
                // starting closed and moving 100 px down asks for 60 px, which setOffset then
                // clamps to 0..getListSize.
                dragTo(downOffset + (int) ((ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap, or a move under the slop, ends without release, so the header stays where
                // it is.
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 收起时只有内容已在顶部且向下拉才开始；已拉出时任意方向的竖直拖动都移动头部。
     */
    private boolean shouldStartDrag(float dy) {
        // Once any part of the header shows, both directions count, so the user can push it back
        // up or pull it further.
        if (offset > 0) {
            return Math.abs(dy) > touchSlop;
        }
        // canScrollVertically(-1) is false when the content is at its top; only then can a
        // downward pull beyond the slop start opening the header.
        return dy > touchSlop && !content.canScrollVertically(-1);
    }

    private void startDrag(float y) {
        dragging = true;
        downY = y;
        downOffset = offset;
        // Keeps ancestors such as an outer scrolling container from taking the gesture while this
        // layout drags.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(int target) {
        setOffset(target);
        // While open, the header's state is left alone during the drag. While closed it shows
        // release-to-open once the offset reaches getContentSize, and pull-to-open below that.
        if (!extended) {
            header.setState(offset >= header.getContentSize()
                    ? ExtendLayout.State.RELEASE_TO_REFRESH : ExtendLayout.State.PULL_TO_REFRESH);
        }
    }

    /**
     * 松手：收起状态下过了阈值就展开；展开状态下上推超过阈值就收起，否则各自回到原位。
     */
    private void release() {
        int listSize = header.getListSize();
        int threshold = header.getContentSize();
        // With listSize 600 and threshold 200: from closed, a release at 250 opens. From open, a
        // release at 450 stays open (450 > 400) and one at 350 closes.
        boolean open = extended ? offset > listSize - threshold : offset >= threshold;
        // REFRESHING is set only when going from closed to open, not when an open header springs
        // back.
        if (open && !extended) {
            header.setState(ExtendLayout.State.REFRESHING);
        }
        settle(open ? listSize : 0, open);
    }

    private void settle(int target, final boolean open) {
        // The previous animation is cancelled so two animators never write the offset at once; its
        // cancel flag keeps it from changing extended.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(SETTLE_DURATION);
        // Each frame goes through setOffset, so the value stays clamped and the header receives
        // onPull.
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because onAnimationEnd also runs after a cancel. Without it, a
            // cancelled settle would still set extended and the final header state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // extended changes only here, after the animation has reached its target.
                extended = open;
                header.setState(open ? ExtendLayout.State.ARRIVED_LIST_HEIGHT : ExtendLayout.State.RESET);
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        int max = header.getListSize();
        // Clamps to 0..getListSize, so a drag past either end stops there.
        offset = Math.max(0, Math.min(value, max));
        applyOffset();
        header.onPull(offset);
    }

    private void applyOffset() {
        if (header != null) {
            // The header sits its own height above the content's shifted top, so its bottom edge
            // always meets the content's top edge. At offset 0 it lies entirely above the layout's
            // top.
            header.setTranslationY(offset - header.getHeight());
        }
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the animator from updating a detached view; the cancel flag leaves
        // extended as it was.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Base header that builds its content inside the constructor through createLoadingView and
 * bindView, and keeps a State that only setState changes. setState ignores repeats and otherwise
 * calls the one callback for the new state, so subclasses see each transition once.
 */
package com.platform.carbon.view.pullload.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可被 PullExtendLayout 从上方拉出的头部。子类给出内容视图、拉出阈值（getContentSize）和完全展开的高度
 * （getListSize）；PullExtendLayout 在拖动时调用 onPull，并通过 setState 在状态变化时调用对应的回调。
 */
public abstract class ExtendLayout extends FrameLayout {

    public enum State {
        /** 收起 */
        RESET,
        /** 拉动中，未到阈值 */
        PULL_TO_REFRESH,
        /** 拉动中，已过阈值，松手即展开 */
        RELEASE_TO_REFRESH,
        /** 已松手，正在展开 */
        REFRESHING,
        /** 已完全展开 */
        ARRIVED_LIST_HEIGHT
    }

    /**
     * Starts at RESET, so a first setState(RESET) calls no callback.
     */
    private State state = State.RESET;

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These abstract methods run inside the superclass constructor, before the subclass's
        // field initializers. A field set in bindView must therefore have no initializer, or it
        // would be reset straight afterwards.
        View contentView = createLoadingView(context, attrs);
        if (contentView != null) {
            if (contentView.getLayoutParams() == null) {
                // Applied only when the created view has no layout params: fill the width and wrap
                // the height.
                contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            addView(contentView);
            bindView(contentView);
        }
    }

    public State getState() {
        return state;
    }

    /**
     * 只在状态真正变化时调用回调
     */
    public void setState(State newState) {
        if (newState == state) {
            return;
        }
        // The state is stored before the callback, so a callback that reads getState sees the new
        // value.
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case ARRIVED_LIST_HEIGHT:
                onArrivedListHeight();
                break;
            default:
                break;
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attr);

    protected abstract void bindView(View contentView);

    /** 松手后展开所需的最小拉动距离（px） */
    public abstract int getContentSize();

    /** 完全展开时的高度（px） */
    public abstract int getListSize();

    protected abstract void onReset();

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();

    protected abstract void onArrivedListHeight();

    /** 当前拉出的高度（px） */
    public abstract void onPull(int currentHeight);
}

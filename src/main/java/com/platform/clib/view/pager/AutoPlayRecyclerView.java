package com.platform.clib.view.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.clib.R;
import com.platform.clib.view.pager.ratioview.RatioEdge;

/**
 * description: 循环播放，通过 recycler_width_ratio / recycler_height_ratio 设置宽高比例，通过 recycler_fix_edge 表示依据视图的哪条边，比例根据该边调整，为 none 时依据大于 1 的比例调整
 *
 */

public class AutoPlayRecyclerView extends RecyclerView {

    private AutoPlaySnapHelper autoPlaySnapHelper;

    // 宽或高的比例
    private float widthRatio;
    private float heightRatio;

    // autoScroll 为 true 执行自动轮播功能
    private boolean autoScroll;

    // 自动调整依据的边
    private RatioEdge fixEdge;

    public AutoPlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化自定义属性
     * @param context Context
     * @param attrs AttributeSet
     */
    public void init(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoPlayRecyclerView);
        // The timeInterval attribute defaults to 2000 when it is not set. It is only handed to the
        // snap helper and is not stored on this view.
        int timeInterval = typedArray.getInt(R.styleable.AutoPlayRecyclerView_timeInterval, 2000);
        widthRatio = typedArray.getFloat(R.styleable.AutoPlayRecyclerView_recycler_width_ratio
                , 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.AutoPlayRecyclerView_recycler_height_ratio
                , 1.0f);
        autoScroll = typedArray.getBoolean(R.styleable.AutoPlayRecyclerView_autoScroll, false);
        int fixEdgeIndex = typedArray.getInt(R.styleable.AutoPlayRecyclerView_recycler_fix_edge, 0);
        // The attribute value is used as an ordinal into RatioEdge, so the attribute's enum values
        // must follow the constant order of RatioEdge. The default of 0 picks the first constant.
        fixEdge = RatioEdge.values()[fixEdgeIndex];
        typedArray.recycle();

        // The helper is created here, after the base constructor, which already calls
        // setLayoutManager for a layoutManager attribute; so it attaches here too.
        autoPlaySnapHelper = new AutoPlaySnapHelper(timeInterval, autoScroll);
        autoPlaySnapHelper.attachToRecyclerView(this);
    }

    /**
     * 执行是否自动轮播功能
     * @param ev MotionEvent
     * @return superTouchEvent的返回值
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch pauses auto play only when autoScroll is on. Lifting the finger, or a
                // parent taking the gesture over, resumes it.
                if (autoPlaySnapHelper != null && autoScroll) {
                    autoPlaySnapHelper.pause();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoPlaySnapHelper != null && autoScroll) {
                    autoPlaySnapHelper.start();
                }
                break;
            default:
                break;
        }

        // The event always reaches RecyclerView, so dragging and flinging still work while play is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在外部调用 RecyclerView.setLayoutManager()
     * 时候会回调setLayoutManager()方法
     * attach SnapHelper to RecyclerView
     * @param layout RecyclerView.LayoutManager
     */
    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // The helper is attached after super, so it sees the newly set layout manager; during the
        // base constructor it does not exist yet, and init attaches it.
        if (autoPlaySnapHelper != null) {
            autoPlaySnapHelper.attachToRecyclerView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取RecycleView的宽和高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // In none mode widthRatio is checked first. With widthRatio 2 and height 300, the width
        // becomes exactly 600. When both ratios are at most 1, the parent specs pass through
        // unchanged.
        switch (fixEdge) {
            case none:
                if (widthRatio > 1) {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (height * widthRatio), MeasureSpec.EXACTLY),
                            heightMeasureSpec
                    );
                } else if (heightRatio > 1) {
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                break;
            // The height follows the width. With width 1080 and ratios 16:9, 1080 * 9 / 16 =
            // 607.5, which truncates to 607.
            case width:
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int) (width * heightRatio / widthRatio), MeasureSpec.EXACTLY)
                );
                break;
            case height:
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (height * widthRatio / heightRatio), MeasureSpec.EXACTLY),
                        heightMeasureSpec
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Play starts on every attach. autoScroll was already handed to the helper when it was
        // constructed.
        if (autoPlaySnapHelper != null) {
            autoPlaySnapHelper.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing on detach keeps playback from running while the view is off the window.
        if (autoPlaySnapHelper != null) {
            autoPlaySnapHelper.pause();
        }
    }
}

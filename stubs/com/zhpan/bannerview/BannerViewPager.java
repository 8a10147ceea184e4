// Stand-in for BannerViewPager (com.zhpan.bannerview), not the real library.
// A FrameLayout holding a ViewPager2 that pages through its BaseBannerAdapter's pages, with an
// indicator over them (built-in dots, or the view given to setIndicatorView). Settings are chained;
// create() attaches the adapter to the data given to refreshData (before or after create()).
// With auto-play on, pages advance every interval and wrap from the last to the first; the loop
// stops while the banner is touched, detached or its lifecycle is paused.
// Not done: endless swiping past the last page, a custom page scroll duration.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.IIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaseBannerAdapter<T> adapter;
    private List<T> data = new ArrayList<>();
    private OnPageClickListener pageClickListener;

    private IIndicator indicator;
    private final DotIndicator dotIndicator;
    private int indicatorVisibility = View.VISIBLE;
    private int indicatorGravity;
    private final int[] indicatorMargin = new int[4];

    private int interval = 3000;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean created;
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < count) {
                    viewPager.setCurrentItem(next, true);
                } else if (canLoop) {
                    // When canLoop is on, the real library keeps scrolling smoothly forward
                    // through its endless pages; this stub instead jumps from the last page
                    // straight back to the first, with no animation.
                    viewPager.setCurrentItem(0, false);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
        indicatorMargin[3] = BannerUtils.dp2px(8);
        dotIndicator = new DotIndicator(context);
        setIndicator(dotIndicator);
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    startLoop();
                } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                    stopLoop();
                }
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Kept by the real library; here ViewPager2 scrolls pages with its own duration. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
        return this;
    }

    /** With loop on, auto-play jumps from the last page back to the first. */
    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Any style other than 0 scales the pages beside the current one down to 0.85 while swiping. */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return setPageStyle(pageStyle, 0.85f);
    }

    /** Any style other than 0 scales the pages beside the current one down to pageScale while swiping. */
    public BannerViewPager<T> setPageStyle(int pageStyle, final float pageScale) {
        if (pageStyle == 0) {
            viewPager.setPageTransformer(null);
        } else {
            viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    float scale = 1f - (1f - pageScale) * Math.min(1f, Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicatorView) {
        setIndicator(indicatorView);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (indicator instanceof View) {
            ((View) indicator).setVisibility(visibility);
        }
        return this;
    }

    /** 0 (or any other value) centres the indicator, 2 puts it at the start, 4 at the end. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        placeIndicator();
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        indicatorMargin[0] = left;
        indicatorMargin[1] = top;
        indicatorMargin[2] = right;
        indicatorMargin[3] = bottom;
        placeIndicator();
        return this;
    }

    /** Height of the built-in dots. */
    public BannerViewPager<T> setIndicatorHeight(int height) {
        dotIndicator.dotHeight = height;
        dotIndicator.requestLayout();
        return this;
    }

    /** Widths of the built-in dots: the others and the selected one. */
    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        dotIndicator.normalWidth = normalWidth;
        dotIndicator.checkedWidth = checkedWidth;
        dotIndicator.requestLayout();
        return this;
    }

    /** Colours of the built-in dots: the others and the selected one. */
    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        dotIndicator.normalColor = normalColor;
        dotIndicator.checkedColor = checkedColor;
        dotIndicator.invalidate();
        return this;
    }

    /** Attaches the adapter to the data given so far and starts auto-play. */
    public void create() {
        if (adapter == null) {
            throw new IllegalStateException("BannerViewPager: setAdapter must be called before create");
        }
        adapter.pageClickListener = pageClickListener;
        adapter.setData(data);
        viewPager.setAdapter(adapter);
        created = true;
        onDataChanged();
    }

    /** Replaces the pages and goes back to the first one. */
    public void refreshData(List<T> list) {
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        if (created) {
            adapter.setData(data);
            onDataChanged();
        }
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, true);
    }

    public void startLoop() {
        if (!looping && autoPlay && created && data.size() > 1) {
            looping = true;
            handler.postDelayed(loopTask, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    private void onDataChanged() {
        stopLoop();
        viewPager.setCurrentItem(0, false);
        if (indicator != null) {
            indicator.setPageSize(data.size());
            indicator.onPageSelected(0);
        }
        if (isAttachedToWindow()) {
            startLoop();
        }
    }

    private void setIndicator(IIndicator newIndicator) {
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        indicator = newIndicator;
        if (indicator instanceof View) {
            View view = (View) indicator;
            view.setVisibility(indicatorVisibility);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            placeIndicator();
        }
        if (indicator != null) {
            indicator.setPageSize(data.size());
            indicator.onPageSelected(viewPager.getCurrentItem());
        }
    }

    private void placeIndicator() {
        if (!(indicator instanceof View)) {
            return;
        }
        View view = (View) indicator;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int horizontal = indicatorGravity == 2 ? Gravity.START : indicatorGravity == 4 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        params.setMargins(indicatorMargin[0], indicatorMargin[1], indicatorMargin[2], indicatorMargin[3]);
        view.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /** The built-in indicator: one rounded bar per page, the selected one in its own width and colour. */
    private static class DotIndicator extends View implements IIndicator {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private int pageSize;
        private int current;
        int dotHeight = BannerUtils.dp2px(6);
        int normalWidth = BannerUtils.dp2px(6);
        int checkedWidth = BannerUtils.dp2px(6);
        int normalColor = Color.parseColor("#80FFFFFF");
        int checkedColor = Color.WHITE;
        private final int gap = BannerUtils.dp2px(6);

        DotIndicator(Context context) {
            super(context);
        }

        @Override
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
            requestLayout();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = pageSize <= 1 ? 0 : (pageSize - 1) * (normalWidth + gap) + checkedWidth;
            setMeasuredDimension(width, pageSize <= 1 ? 0 : dotHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (pageSize <= 1) {
                return;
            }
            float x = 0;
            float radius = dotHeight / 2f;
            for (int i = 0; i < pageSize; i++) {
                int w = i == current ? checkedWidth : normalWidth;
                paint.setColor(i == current ? checkedColor : normalColor);
                rect.set(x, 0, x + w, dotHeight);
                canvas.drawRoundRect(rect, radius, radius, paint);
                x += w + gap;
            }
        }
    }
}

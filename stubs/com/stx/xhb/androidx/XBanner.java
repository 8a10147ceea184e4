// Stand-in for XBanner (com.stx.xhb.androidx), not the real library.
// A FrameLayout holding a ViewPager2 with one page per model given to setBannerData, each inflated
// from the given layout and filled by the XBannerAdapter set with loadImage. A page tap calls the
// OnItemClickListener. With auto-play on, pages advance every 3 s and wrap to the first; the loop
// runs only while the banner is attached and untouched.
package com.stx.xhb.androidx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    /**
     * This interval is fixed in this stub, while the real banner lets its auto-play time be set
     * from XML.
     */
    private static final int INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final PageAdapter pageAdapter = new PageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int layoutResId;
    private List<?> models = new ArrayList<>();
    private boolean autoPlay = true;
    private boolean looping;
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter bannerAdapter;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = models.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wrapping from the last page to the first jumps back without animation in this
                // stub, while the real banner keeps scrolling forward through an endless page
                // sequence.
                viewPager.setCurrentItem(next % count, next < count);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No page indicator or tip text is added in this stub, while the real banner shows point
        // indicators by default.
        viewPager = new ViewPager2(context);
        viewPager.setAdapter(pageAdapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        autoPlay = autoPlayAble;
        restartLoop();
    }

    public void setBannerData(int layoutResId, List<?> models) {
        this.layoutResId = layoutResId;
        this.models = models == null ? new ArrayList<>() : new ArrayList<>(models);
        pageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        restartLoop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        pageAdapter.notifyDataSetChanged();
    }

    private void restartLoop() {
        stopLoop();
        if (isAttachedToWindow()) {
            startLoop();
        }
    }

    private void startLoop() {
        if (!looping && autoPlay && models.size() > 1) {
            looping = true;
            handler.postDelayed(loopTask, INTERVAL);
        }
    }

    private void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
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

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            // ViewPager2 requires every page to fill it.
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Object model = models.get(position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(XBanner.this, model, v, pos);
                    }
                }
            });
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, holder.itemView, position);
            }
        }

        @Override
        public int getItemCount() {
            return layoutResId == 0 ? 0 : models.size();
        }
    }
}

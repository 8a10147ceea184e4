/*
 * Builds one full-size, center-cropped ImageView per page from a list of drawable resource ids
 * when the pager asks for that page, and removes it again when the page is dropped. Only the last
 * page takes clicks, forwarding them to the listener set through setOnPageClickListener.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 首次启动引导页：每页一张图，点最后一页进入应用
 */
public class GuideAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> images;
    /**
     * Read when the click happens, so it may be set after the pages exist; if it is null the click
     * is ignored.
     */
    private OnPageClickListener onPageClickListener;

    public GuideAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(images.get(position));
        // E.g. with 3 images only position 2 gets a click listener.
        if (position == getCount() - 1) {
            imageView.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick();
                }
            });
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnPageClickListener {
        void onPageClick();
    }
}

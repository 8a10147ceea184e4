/*
 * Turns a RecyclerView into a horizontal paged ad banner. The constructor installs a
 * PagerLayoutManager and an AdsBannerAdapter, and sends page selections to an optional
 * PageIndicator. Data and the click listener arrive later through setAdapter. Until that call,
 * taps are dropped because listener is still null.
 */
package com.platform.carbon.module.ads;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.bean.AdsBean;
import com.platform.clib.view.pager.PageIndicator;
import com.platform.clib.view.pager.PagerLayoutManager;

import java.util.List;

public class AdsBannerHelper {
    private Context context;
    private AdsBannerAdapter adsBannerAdapter;
    private PageIndicator layoutIndicator;
    private OnBannerClickListener listener;

    public AdsBannerHelper(Context context, RecyclerView recyclerView, PageIndicator layoutIndicator) {
        // Shorter constructors pass 0 for radius and padding, which the adapter treats as unset.
        this(context, recyclerView, layoutIndicator, 0);
    }

    public AdsBannerHelper(Context context, RecyclerView recyclerView, PageIndicator layoutIndicator, int bannerRadius) {
        this(context, recyclerView, layoutIndicator, bannerRadius, 0);
    }

    public AdsBannerHelper(Context context, RecyclerView recyclerView, PageIndicator layoutIndicator, int bannerRadius, int resLRpadding) {
        this.context = context;
        this.layoutIndicator = layoutIndicator;
        PagerLayoutManager layoutManager = new PagerLayoutManager(context, true);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adsBannerAdapter = new AdsBannerAdapter(context, bannerRadius, resLRpadding);
        recyclerView.setAdapter(adsBannerAdapter);

        layoutManager.addOnItemSelectionListener(position -> {
            if (layoutIndicator != null) {
                layoutIndicator.onPageChanged(position);
            }
        });

        // The lambda reads the listener field when a tap happens, so the listener passed later to
        // setAdapter is the one used. Taps on a null bean are ignored.
        adsBannerAdapter.setOnItemClickListener((itemData, position) -> {
            if (itemData != null && listener != null) {
                listener.onBannerClick(itemData,position);
            }
        });
    }

    public void setAdapter(List<AdsBean> dataList, OnBannerClickListener listener) {
        this.listener = listener;
        if (adsBannerAdapter != null) {
            adsBannerAdapter.setDataList(dataList);
            if (layoutIndicator != null) {
                // The indicator's page count follows the list size, and a null list counts as zero
                // pages. For example, three ads set up three indicator pages, and selections 0 to
                // 2 are then forwarded from the layout manager.
                layoutIndicator.setPageIndicator(dataList == null ? 0 : dataList.size());
            }
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(AdsBean itemData,int position);
    }
}

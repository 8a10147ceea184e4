/*
 * Shows a list of AdsBean items as RecyclerView rows, each one an image that Glide loads from the
 * bean's image URL. resRadius and resLRpadding come from the constructor, and zero means the
 * setting is not used. resRadius picks which GlideOptions set is applied, and resLRpadding is a
 * dimension resource id for the image's left and right padding. A tap on a row passes that row's
 * bean and position to whatever listener is registered at the time of the tap.
 */
package com.platform.carbon.module.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.function.GlideOptions;

import java.util.List;

public class AdsBannerAdapter extends SuperRecyclerAdapter<AdsBean, AdsBannerAdapter.BannerHolder> {

    private int resRadius;
    private OnItemClickListener onItemClickListener;
    private int resLRpadding;

    /**
     * The two-argument form passes 0 for padding, so the image keeps the padding from its layout.
     */
    public AdsBannerAdapter(Context context, int resRadius) {
        this(context, resRadius, 0);
    }

    public AdsBannerAdapter(Context context, int resRadius, int resLRpadding) {
        super(context);
        this.resRadius = resRadius;
        this.resLRpadding = resLRpadding;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setDataList(List<AdsBean> dataList) {
        super.setDataList(dataList);
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_ads_item,parent,false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // dataList comes from SuperRecyclerAdapter. The position bound here is captured by the
        // row's click listener.
        holder.setDatas(dataList.get(position),position);
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        public BannerHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            // resLRpadding is resolved with getDimensionPixelSize, so it must be a dimension
            // resource id. Only left and right are replaced; the current top and bottom padding
            // are read back and kept.
            if (resLRpadding != 0) {
                ivImage.setPadding(context.getResources().getDimensionPixelSize(resLRpadding), ivImage.getPaddingTop(),
                        context.getResources().getDimensionPixelSize(resLRpadding), ivImage.getPaddingBottom());
            }

        }

        public void setDatas(final AdsBean adsBean, final int position) {
            // A non-zero resRadius is passed together with the context to
            // GlideOptions.radiusOptions. Zero falls back to baseOptions.
            if (resRadius != 0) {
                Glide.with(ivImage).load(adsBean.getImgUrl()).apply(GlideOptions.radiusOptions(context,resRadius)).into(ivImage);
            } else {
                Glide.with(ivImage).load(adsBean.getImgUrl()).apply(GlideOptions.baseOptions()).into(ivImage);
            }
            // The click listener is set again on every bind, so a recycled row reports the bean it
            // currently shows. onItemClickListener is read when the tap happens, so a listener set
            // after binding still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(adsBean,position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AdsBean itemData,int position);
    }
}

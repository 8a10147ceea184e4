/*
 * Binds banner pages that each show one image from a URL string, using the inside-fit variant of
 * the rounded loader with radius 16.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class CoDetailAdapter extends BaseBannerAdapter<String> {
    private Context context;


    public CoDetailAdapter(Context context) {
        this.context = context;
    }


    @Override
    protected void bindData(BaseViewHolder<String> baseViewHolder, String energyTaskPublicBean, int position, int pageSize) {
        // The position and page-size arguments are not used; each page depends only on its URL.
        ImageView ivPic=(ImageView)baseViewHolder.findViewById(R.id.iv_pic);
        GlideUtil.getInstance().loadRoundImageInside(ivPic,energyTaskPublicBean,16);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_community_detail;
    }
}

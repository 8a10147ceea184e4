/*
 * Binds medals into a banner view pager. A medal whose status is 0 shows its grey large image with
 * the wear mark hidden. Any other status shows the colored large image, with the wear mark visible
 * unless the wear status is 0.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.utils.GlideUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MedalBannerAdapter extends BaseBannerAdapter<MedalBean> {
    private Context context;

    public MedalBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder<MedalBean> baseViewHolder, final MedalBean item, int position, int pagesize) {
        ImageView iv = (ImageView) baseViewHolder.findViewById(R.id.iv_head);
        ImageView isWear = (ImageView) baseViewHolder.findViewById(R.id.iv_is_wear);
        // Status 0 hides the mark even when a wear status is set. Every branch sets visibility,
        // because pager item views are reused.
        if (item.getStatus() == 0) {
            isWear.setVisibility(View.GONE);
            GlideUtil.getInstance().loadImage(iv, item.getBigImageGrey());
        } else {
            if (item.getWearStatus() == 0) {
                isWear.setVisibility(View.GONE);
            } else {
                isWear.setVisibility(View.VISIBLE);
            }
            // Only medals with a status other than 0 load the colored image.
            GlideUtil.getInstance().loadImage(iv, item.getBigImage());
        }
    }

    public float dp2px(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_medal_banner;
    }
}

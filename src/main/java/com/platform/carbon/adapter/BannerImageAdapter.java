/*
 * Binds banner pages that each show a rounded image loaded from a URL string, with corner radius
 * 16, plus a position label.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerImageAdapter extends BaseBannerAdapter<String> {
    private Context context;
    public  int size;

    public BannerImageAdapter(Context context,int size) {
        this.context = context;
        this.size=size;
    }


    @Override
    protected void bindData(BaseViewHolder<String> baseViewHolder, String energyTaskPublicBean, int position, int pageSize) {
        ImageView ivPic=(ImageView)baseViewHolder.findViewById(R.id.iv_pic);
        TextView tvBannerPosition=(TextView)baseViewHolder.findViewById(R.id.tv_banner_position);
        // Shows the page index passed in as position, so position 2 shows "2", whatever the
        // holder's adapter position is in the looping banner.
        tvBannerPosition.setText(position+"");
        GlideUtil.getInstance().loadRoundImage(ivPic,energyTaskPublicBean,16);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_img_banner;
    }
}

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
        // Uses integer division of the holder's position by size, so position 7 with size 3 shows
        // "2". The size must be nonzero, or the division throws ArithmeticException.
        tvBannerPosition.setText(baseViewHolder.getPosition()/size+"");
        GlideUtil.getInstance().loadRoundImage(ivPic,energyTaskPublicBean,16);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_img_banner;
    }
}

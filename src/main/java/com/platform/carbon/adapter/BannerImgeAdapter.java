/*
 * Binds list rows that show a rounded image from a URL string and a position label; it is the
 * list-adapter counterpart of the banner-pager image adapter.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;

public class BannerImgeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context context;
    public  int size;
    public BannerImgeAdapter(Context context,int size) {
        super(R.layout.item_img_banner);
        this.context=context;
        this.size=size;
    }

    @Override
    protected void convert(BaseViewHolder holder, String bean) {
        ImageView ivPic=(ImageView)holder.findView(R.id.iv_pic);
        TextView tvBannerPosition=(TextView)holder.findView(R.id.tv_banner_position);
        // Takes the row's own position in the adapter's data and reduces it modulo size,
        // so position 9 with size 4 shows "1".
        tvBannerPosition.setText((holder.getAdapterPosition()-getHeaderLayoutCount())%size+"");
        GlideUtil.getInstance().loadRoundImage(ivPic,bean,16);
    }
}

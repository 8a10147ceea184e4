/*
 * Binds the same way as the VIP center cells, using the item_vip_equity_2 layout. Each prize
 * description gets a quarter of the given width, its image through Glide, the prize name as the
 * title and the description below it.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.utils.GlideUtil;

public class VipEquity2Adapter extends BaseQuickAdapter<VipDicBean.PrizeDescDTO, BaseViewHolder> {

    Context context;
    /**
     * Width in pixels, split across four cells.
     */
    int width;

    public VipEquity2Adapter(Context context,int width) {
        super(R.layout.item_vip_equity_2);
        this.context = context;
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipDicBean.PrizeDescDTO bubbleBean) {
        LinearLayout linearLayout = baseViewHolder.findView(R.id.parent);

        ImageView ivEquity = baseViewHolder.findView(R.id.iv_equity_desc);
        TextView tvEquityTitle = baseViewHolder.findView(R.id.tv_equity_desc_title);
        TextView tvEquityDesc = baseViewHolder.findView(R.id.tv_equity_desc_content);

        // Integer quarter: 720 gives 180 per cell, and any remainder of up to 3 px goes unused.
        linearLayout.getLayoutParams().width = width / 4;
        GlideUtil.getInstance().loadImage(ivEquity, bubbleBean.getImage());
        tvEquityTitle.setText(bubbleBean.getPrize());
        tvEquityDesc.setText(bubbleBean.getDesc());
    }
}

/*
 * Lays out VIP prize descriptions as equal-width cells. Each item gets a quarter of the width
 * given to the constructor, shows the prize image, and puts the prize name and its description
 * into two text views.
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

public class VipCenterEquity2Adapter extends BaseQuickAdapter<VipDicBean.PrizeDescDTO, BaseViewHolder> {

    Context context;
    /**
     * Total width in pixels, shared by four cells per row; it is set once, in the constructor.
     */
    int width;

    public VipCenterEquity2Adapter(Context context,int width) {
        super(R.layout.item_center_vip_equity_2);
        this.context = context;
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipDicBean.PrizeDescDTO bubbleBean) {
        LinearLayout linearLayout = baseViewHolder.findView(R.id.parent);

        ImageView ivEquity = baseViewHolder.findView(R.id.iv_equity_desc);
        TextView tvEquityTitle = baseViewHolder.findView(R.id.tv_equity_desc_title);
        TextView tvEquityDesc = baseViewHolder.findView(R.id.tv_equity_desc_content);

        // Integer division drops the remainder: 1080 gives 270 per cell, and so does 1083. The
        // width is written into the item root's existing layout params object.
        linearLayout.getLayoutParams().width = width / 4;

        GlideUtil.getInstance().loadImage(ivEquity, bubbleBean.getImage());
        tvEquityTitle.setText(bubbleBean.getPrize());
        tvEquityDesc.setText(bubbleBean.getDesc());
    }
}

/*
 * Renders prop items as selectable tiles, each with a rounded image, a name and a "new" badge. The
 * item's check flag drives the highlight, and a missing bId shows the badge.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.BearPropListBean;
import com.platform.carbon.utils.GlideUtil;

public class ClothAdapter extends BaseQuickAdapter<BearPropListBean.BearPropBean, BaseViewHolder> {

    Context context;

    public ClothAdapter(Context context) {
        super(R.layout.item_zhenbao_cloth);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BearPropListBean.BearPropBean item) {

        ImageView bgCloth = helper.findView(R.id.bg_cloth);
        ImageView ivZhenbaoCloth = helper.findView(R.id.iv_zhenbao_cloth);
        TextView tvZhenbaoCloth = helper.findView(R.id.tv_zhenbao_cloth);
        ImageView ivNew = helper.findView(R.id.iv_new);


        // The check flag sets the selected state of the background view and the colour of the
        // name. Both branches set both, so a recycled tile is always reset.
        if (item.isCheck()) {
            bgCloth.setSelected(true);
            tvZhenbaoCloth.setTextColor(context.getResources().getColor(R.color.bg_go_bind_color));
        } else {
            bgCloth.setSelected(false);
            tvZhenbaoCloth.setTextColor(context.getResources().getColor(R.color.black_c3a));
        }

        tvZhenbaoCloth.setText(item.getName());
        // The image is loaded with a corner radius of 8 through GlideUtil.loadRoundImage.
        GlideUtil.getInstance().loadRoundImage(ivZhenbaoCloth, item.getImage(), 8);

        // The badge shows only when bId is null; any non-null bId, even an empty one, hides it.
        if (item.getbId() != null) {
            ivNew.setVisibility(View.GONE);
        } else {
            ivNew.setVisibility(View.VISIBLE);
        }

    }
}

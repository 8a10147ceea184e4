/*
 * Renders the community tab strip. The first three positions are pill tabs whose background and
 * white or dark text follow the choose flag. Every later position is a '#'-prefixed topic with
 * green or dark text and no background.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.UgcTabBean;

public class CommunityTopAdapter extends BaseQuickAdapter<UgcTabBean, BaseViewHolder> {
    Context context;

    public CommunityTopAdapter(Context context) {
        super(R.layout.item_community_top_tab);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, UgcTabBean item) {
        TextView tv_name = helper.findView(R.id.tv_name);
        // Style depends on position, not on a field of the item, so reordering items changes how
        // they look.
        int position = getItemPosition(item);
        if (position == 0 || position == 1 || position == 2) {
            tv_name.setText(item.getName());
            if (item.getChoose()) {
                tv_name.setTextColor(context.getResources().getColor(R.color.white));
                tv_name.setBackgroundResource(R.drawable.shape_30_corner_cbc5);
            } else {
                tv_name.setTextColor(context.getResources().getColor(R.color.black_222222));
                tv_name.setBackgroundResource(R.drawable.shape_30_corner_e7e7);
            }
        } else {
            tv_name.setText("#" + item.getName());
            if (item.getChoose()) {
                tv_name.setTextColor(context.getResources().getColor(R.color.green_d2c7));
            } else {
                tv_name.setTextColor(context.getResources().getColor(R.color.black_222222));
            }
            // Clearing the background matters because a recycled view may still carry a pill
            // background from positions 0 to 2.
            tv_name.setBackgroundResource(0);
        }
    }
}

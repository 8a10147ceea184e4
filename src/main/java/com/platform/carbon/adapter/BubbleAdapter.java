/*
 * Binds bubble rows that show an icon, a value string in the name view and a unit string in the
 * energy view.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.BubbleBean;

public class BubbleAdapter extends BaseQuickAdapter<BubbleBean, BaseViewHolder> {
    Context context;
    public BubbleAdapter(Context context) {
        super(R.layout.item_bubble);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BubbleBean bubbleBean) {
        ImageView ivBubble=(ImageView)baseViewHolder.findView(R.id.iv_bubble);
        TextView tvName=(TextView)baseViewHolder.findView(R.id.tv_name);
        TextView tvEnergy=(TextView)baseViewHolder.findView(R.id.tv_energy);
        // A null or empty image URL falls back to a bundled icon, one for level 1 and another for
        // any other level. Otherwise Glide loads the URL into the view.
        if (TextUtils.isEmpty(bubbleBean.getImg())){
            ivBubble.setImageResource(bubbleBean.getLevel()==1?R.mipmap.ic_bubble:R.mipmap.ic_em_bubble);
        }else {
            Glide.with(context).load(bubbleBean.getImg()).into(ivBubble);
        }
        tvName.setText(bubbleBean.getValue());
        tvEnergy.setText(bubbleBean.getUnit());
    }
}

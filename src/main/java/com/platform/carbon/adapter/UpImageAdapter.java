/*
 * Adapter for the channel list entries of a carbon footprint bean, inflating the community upload
 * image item layout once for each entry.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.CarbonFootBean;

public class UpImageAdapter extends BaseQuickAdapter<CarbonFootBean.ChannelListBean, BaseViewHolder> {

    Context context;

    /**
     * The context is kept on the adapter alongside the fixed item layout.
     */
    public UpImageAdapter(Context context) {
        super(R.layout.item_community_up_img);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CarbonFootBean.ChannelListBean bubbleBean) {
        ImageView ivName = (ImageView) baseViewHolder.findView(R.id.iv_name);
    }
}

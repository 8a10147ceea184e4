/*
 * Shows channel task cards with a title, a round icon and the task text, where each "##" in
 * channelTaskDesc becomes a line break. Only one of the two status views is visible per card. When
 * authFlag is "N", tvStatus shows the first "##" part of funDesc; otherwise tvStatusIsbind shows
 * the second part.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.utils.StringUtils;

public class CarbonTaskNAdapter extends BaseQuickAdapter<CarbonFootBean.ChannelListBean, BaseViewHolder> {

    Context context;

    public CarbonTaskNAdapter(Context context) {
        super(R.layout.item_task_walk);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarbonFootBean.ChannelListBean item) {

        ImageView ivTitle = helper.findView(R.id.iv_title);
        TextView tvTitle = helper.findView(R.id.tv_title);
        TextView tvTask = helper.findView(R.id.tv_task);
        TextView tvStatus = helper.findView(R.id.tv_status);
        TextView tvStatusIsbind = helper.findView(R.id.tv_status_isbind);

        tvTitle.setText(item.getChannelName());

        // For "Walk 5000 steps##Earn points" the card shows two lines, and a text with no "##" is
        // shown unchanged.
        tvTask.setText(item.getChannelTaskDesc().replace("##", "\n"));

        GlideUtil.getInstance().loadCircleImage(ivTitle, item.getImgUrl());

        // Both views' visibility is set on every bind, so a recycled card cannot show both
        // statuses. authFlag must be non-null, and the else branch needs funDesc to split into two
        // parts.
        if (item.getAuthFlag().equals("N")) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatusIsbind.setVisibility(View.GONE);
            tvStatus.setText(StringUtils.segString(item.getFunDesc(), "##")[0]);
        } else {
            tvStatus.setVisibility(View.GONE);
            tvStatusIsbind.setVisibility(View.VISIBLE);
            tvStatusIsbind.setText(StringUtils.segString(item.getFunDesc(), "##")[1]);
        }
    }
}

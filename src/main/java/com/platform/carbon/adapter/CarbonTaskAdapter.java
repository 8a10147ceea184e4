/*
 * Shows channel rows with a name, a round icon loaded through GlideUtil and a status line. The
 * status text and colour come from authFlag. funDesc is split on "##": the first part is used when
 * the flag is "N" and the second part otherwise.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.utils.StringUtils;

public class CarbonTaskAdapter extends BaseQuickAdapter<CarbonFootBean.ChannelListBean, BaseViewHolder> {

    Context context;

    public CarbonTaskAdapter(Context context) {
        super(R.layout.item_carbon_foot);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarbonFootBean.ChannelListBean item) {

        ImageView ivName = helper.findView(R.id.iv_name);
        TextView tvType = helper.findView(R.id.tv_type);

        helper.setText(R.id.tv_name, item.getChannelName());

        GlideUtil.getInstance().loadCircleImage(ivName, item.getImgUrl());

        // getAuthFlag must not be null here. Any value other than "N", including an empty string,
        // takes the grey branch.
        if (item.getAuthFlag().equals("N")) {
            tvType.setTextColor(context.getResources().getColor(R.color.green_d41a));
            tvType.setText(StringUtils.segString(item.getFunDesc(), "##")[0]);
        } else {
            tvType.setTextColor(context.getResources().getColor(R.color.gray_c1c1c1));
            // The split result is indexed directly, so in this branch funDesc must yield at least
            // two parts.
            tvType.setText(StringUtils.segString(item.getFunDesc(), "##")[1]);
        }

    }
}

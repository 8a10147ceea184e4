/*
 * Binds an explore entry to a row by loading its image as a circle and showing its title.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.ExploreBean;
import com.platform.carbon.utils.GlideUtil;

public class ExploreAdatper extends BaseQuickAdapter<ExploreBean, BaseViewHolder> {
    Context context;

    public ExploreAdatper(Context context) {
        super(R.layout.item_home_explore);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExploreBean exploreBean) {
        ImageView iv_logo = baseViewHolder.findView(R.id.iv_logo);
        TextView tv_name = baseViewHolder.findView(R.id.tv_name);
        // No placeholder drawable is passed here, unlike the team head image in FreeTeamAdapter.
        GlideUtil.getInstance().loadCircleImage(iv_logo, exploreBean.getImage());
        tv_name.setText(exploreBean.getTitle());
    }
}

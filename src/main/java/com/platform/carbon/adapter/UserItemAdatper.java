/*
 * Lists ExploreBean entries as an icon with a caption. convert loads the entry's image as a circle
 * and writes its title into the name text. Of all the ExploreBean fields, only image and title are
 * read here.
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

public class UserItemAdatper extends BaseQuickAdapter<ExploreBean, BaseViewHolder> {

    Context context;

    public UserItemAdatper(Context context) {
        super(R.layout.item_user_icon);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExploreBean bubbleBean) {
        ImageView imageView = (ImageView) baseViewHolder.findView(R.id.iv_icon);
        TextView tvName = (TextView) baseViewHolder.findView(R.id.tv_name);

        // Called without a default drawable, unlike the team adapters, which pass the grey avatar.
        GlideUtil.getInstance().loadCircleImage(imageView, bubbleBean.getImage());
        tvName.setText(bubbleBean.getTitle());

    }
}

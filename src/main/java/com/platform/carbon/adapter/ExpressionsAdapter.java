/*
 * Lists expression pictures with their names from SmallCategoryBean items, and tags each name view
 * with the item's image code.
 */
package com.platform.carbon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.ExpressionsBean;

public class ExpressionsAdapter extends BaseQuickAdapter<ExpressionsBean.SmallCategoryBean, BaseViewHolder> {

    public ExpressionsAdapter() {
        super(R.layout.item_express_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressionsBean.SmallCategoryBean item) {
        // Each bind registers ll_express as a child click target, so the adapter's child-click
        // listener receives taps on it.
        addChildClickViewIds(R.id.ll_express);
        ImageView imageView = helper.getView(R.id.iv_pic);
        // getImgUrl is passed to setImageResource, so it holds a drawable resource id, not a URL.
        imageView.setImageResource(item.getImgUrl());
        TextView tvName = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getName());
        // Storing the image code as the name view's tag lets a click handler read it from the view
        // alone.
        tvName.setTag(item.getImgCode());
    }

}

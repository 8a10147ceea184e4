/*
 * Shows each medal as a single image: the medal's small image is loaded through GlideUtil into the
 * image view of item_user_fragment, and nothing else of the MedalBean is bound.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.utils.GlideUtil;

public class MineMedalAdapter extends BaseQuickAdapter<MedalBean, BaseViewHolder> {
    Context context;

    public MineMedalAdapter(Context context) {
        super(R.layout.item_user_fragment);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MedalBean item) {
        ImageView imageView = holder.getView(R.id.image);
        GlideUtil.getInstance().loadImage(imageView, item.getSmallImage());
    }
}

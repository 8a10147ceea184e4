/*
 * Binds each banner page to one image: the page's string goes to GlideUtil's round-image loader
 * with the adapter's context and a fixed 16, shown in the iv_pic view of item_highlev_gift.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ImageAdapter extends BaseBannerAdapter<String> {
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder<String> viewHolder, String data, int position, int pageSize) {
        ImageView imageView = viewHolder.findViewById(R.id.iv_pic);
        GlideUtil.getInstance().loadRoundImage(context,imageView,data,16);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_highlev_gift;
    }
}

/*
 * Binds tutorial head items into a list of banner images and opens a strategy web page for an
 * item's id when its image is tapped. Each image is sized from the window width, then loaded with
 * a center crop and rounded corners. The context passed to the constructor is used for sizing and
 * image loads, and the click uses the adapter's own context.
 */
package com.platform.carbon.module.material.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.clib.utils.DisplayUtil;

public class BannerAdapter extends BaseQuickAdapter<TutorialBean.HeadBean, BaseViewHolder> {

    /**
     * Context kept for the window width lookup and the Glide load in convert.
     */
    Context context;

    public BannerAdapter(Context context, int layoutResId) {
        super(R.layout.item_banner);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TutorialBean.HeadBean headBean) {
        ImageView iv = baseViewHolder.getView(R.id.iv_pic);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Width is the window width minus 100, and the height keeps a 155:310 ratio, which is
        // twice the width; for example, a 1080 window gives 980 by 1960.
        float width = DisplayUtil.getWindowWidth(context) - 100;
        params.width = (int) width;
        params.height = (int) ((width + 0.0f) / 155 * 310);
        ((RequestBuilder) Glide.with(context)
                .load(headBean.getImgCover())
                .transform(new CenterCrop(), new RoundedCorners(20)))
                .into(iv);

        // A tap appends the item's id as the taskId query value of a fixed strategy page address
        // and opens it in the web activity.
        baseViewHolder.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = "https://cdn.example/file/202204/youLiao/#/strategy?taskId=" + headBean.getId();
                WebActivityStartConstructor.start(getContext(), url);
            }
        });
    }
}

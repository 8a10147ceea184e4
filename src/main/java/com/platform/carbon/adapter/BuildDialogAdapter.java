/*
 * Binds skin choices for a building dialog. Each row shows the skin name, a checked highlight with
 * its choose marker, and an image whose URL is built from one base URL passed in at construction.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SkinBean;
import com.platform.carbon.utils.GlideUtil;

public class BuildDialogAdapter extends BaseQuickAdapter<SkinBean, BaseViewHolder> {
    Context context;
    /**
     * Base image URL; each row builds its own image URL from this by putting the skin name in
     * place of one path segment.
     */
    String url;
    public BuildDialogAdapter(Context context,String url){
        super(R.layout.item_build_detailn);
        this.context=context;
        this.url=url;

    }

    @Override
    protected void convert(BaseViewHolder holder, SkinBean bean) {
        ImageView bgCloth=(ImageView)holder.findView(R.id.bg_cloth);
        ImageView ivZhenCloth=(ImageView)holder.findView(R.id.iv_zhenbao_cloth);
        TextView ivZhenClothTV=(TextView)holder.findView(R.id.tv_zhenbao_cloth);
        TextView tvChoose=(TextView)holder.findView(R.id.tv_choose);
        if (bean.isCheck()) {
            bgCloth.setSelected(true);
            tvChoose.setVisibility(View.VISIBLE);
            ivZhenClothTV.setTextColor(context.getResources().getColor(R.color.bg_go_bind_color));
        } else {
            bgCloth.setSelected(false);
            tvChoose.setVisibility(View.GONE);
            ivZhenClothTV.setTextColor(context.getResources().getColor(R.color.black_c3a));
        }
        ivZhenClothTV.setText(bean.getName());
        // Replaces the parent directory of the base URL with the skin name and keeps the file
        // name, so "a/b/c/img.png" with skin "s" becomes "a/b/s/img.png". The URL needs at least
        // two slashes, or lastIndexOf returns -1 and substring throws.
        String url1=url.substring(0,url.lastIndexOf("/"));
        String url2=url1.substring(0,url1.lastIndexOf("/"));
        String newUrl=url2+"/"+bean.getSkin()+url.substring(url.lastIndexOf("/"));
        GlideUtil.getInstance().loadRoundImage(ivZhenCloth,newUrl,8);
    }
}

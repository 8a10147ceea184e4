/*
 * Binds each prize from a sign-in result as a list row showing its name, its tips text and its
 * image loaded with Glide. All three views are rewritten on every bind, so a reused row keeps
 * nothing from the previous prize.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SignResultBean;

public class SignSussessDialogNAdapter extends BaseQuickAdapter<SignResultBean.UrmPrize, BaseViewHolder> {
    Context context;
    public SignSussessDialogNAdapter(Context context){
        super(R.layout.item_sign);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, SignResultBean.UrmPrize urmPrize ) {
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_logo);
        TextView tvTitle = (TextView)holder.getView(R.id.tv_title);
        TextView tvReward = (TextView)holder.getView(R.id.tv_reward);
        tvTitle.setText(urmPrize.getPrizeName());
        tvReward.setText(urmPrize.getPrizeTips());
        // Glide is bound to the context given to the constructor, so image loads follow that
        // context's lifecycle.
        Glide.with(context).load(urmPrize.getPrizeImg()).into(ivImage);
    }
}

/*
 * Renders the entries of a card-binding choice list with BaseQuickAdapter and the
 * item_bind_card_view2 layout. Each row shows a numbered label and the item's num text. The item's
 * check flag alone decides whether the row is drawn highlighted, with the check icon and the
 * accent colours.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.CardChooseBean;

/**
 * 绑卡弹框
 */
public class BindCardChooseAdapter extends BaseQuickAdapter<CardChooseBean, BaseViewHolder> {

    Context context;

    public BindCardChooseAdapter(Context context) {
        super(R.layout.item_bind_card_view2);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CardChooseBean item) {
        ImageView ivChoose = holder.getView(R.id.iv_choose);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvNum = holder.getView(R.id.tv_num);
        LinearLayout llParent = holder.getView(R.id.parent);
        // Both branches set the icon, both text colours and the background, so a recycled row
        // never keeps the look of the item it showed before.
        if (item.isCheck()) {
            ivChoose.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(context.getResources().getColor(R.color.blue_c72));
            tvNum.setTextColor(context.getResources().getColor(R.color.blue_c72));
            llParent.setBackgroundResource(R.drawable.shape_btn_8corner_8e6);
        } else {
            ivChoose.setVisibility(View.GONE);
            tvTitle.setTextColor(context.getResources().getColor(R.color.gray_50_1818));
            tvNum.setTextColor(context.getResources().getColor(R.color.gray_1818));
            llParent.setBackgroundResource(R.color.trans);
        }

        // getItemPosition finds the item in the adapter's data rather than using the holder
        // position, and the label is one-based: the third item reads 信息3.
        tvTitle.setText("信息" + (getItemPosition(item)+1));
        tvNum.setText(item.getNum());
    }
}

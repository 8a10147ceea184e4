/*
 * Lists exchangeable items. Each row shows an image, a name, the amount still exchangeable this
 * month and the cost of one exchange. When nothing remains, the exchange button is swapped for a
 * sold-out view.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.utils.GlideUtil;

public class SignExchangeAdapter extends BaseQuickAdapter<SignGetBean, BaseViewHolder>{
    /**
     * Reassigned by initView on each bind, so these fields only point at the row being bound.
     */
    private TextView mTvContent,mTvSubmit,mTvPay,tv_over;
    private ImageView mIvContent;
    Context context;
    public SignExchangeAdapter(Context context) {
        super(R.layout.item_sign_exchange);
        this.context = context;
    }

    private void initView(BaseViewHolder holder){
        mIvContent = holder.findView(R.id.iv_content);
        mTvContent = holder.findView(R.id.tv_content);
        mTvSubmit = holder.findView(R.id.tv_submit);
        mTvPay = holder.findView(R.id.tv_pay);
        tv_over = holder.findView(R.id.tv_over);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignGetBean bean) {
        initView(holder);
        GlideUtil.getInstance().loadImage(mIvContent,bean.getImageUrl());
        mTvContent.setText(bean.getName());
        mTvSubmit.setText("本月可兑换:"+bean.getResidueAmount());
        // For example, amount 5 reads 消耗5个 兑换.
        mTvPay.setText(String.format("消耗%s个 兑换",bean.getAmount()));
        // Both branches set both views, because a recycled row may still be in the other state.
        if (bean.getResidueAmount()==0){
            tv_over.setVisibility(View.VISIBLE);
            mTvPay.setVisibility(View.GONE);
        }else {
            tv_over.setVisibility(View.GONE);
            mTvPay.setVisibility(View.VISIBLE);
        }
    }

}

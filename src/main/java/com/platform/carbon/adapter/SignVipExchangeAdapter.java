/*
 * Lists exchange options, each drawn over a background image loaded from the item's URL. Items
 * restricted to "qtx_member" act as limited exchanges and show a sold-out view when nothing
 * remains. All other items always show the pay button, with a different label.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignGetBean;
import com.platform.carbon.utils.GlideUtil;

public class SignVipExchangeAdapter extends BaseQuickAdapter<SignGetBean, BaseViewHolder>{
    private TextView mTvTitle,mTvContent,mTvPay,tv_over;
    private LinearLayout mLlParent;
    Context context;
    public SignVipExchangeAdapter(Context context) {
        super(R.layout.item_sign_exchange_vip);
        this.context = context;
    }

    /**
     * Reassigned on every bind, so these fields only refer to the row being bound.
     */
    private void initView(BaseViewHolder holder){
        mLlParent = holder.findView(R.id.ll_parent);
        mTvTitle = holder.findView(R.id.tv_title);
        mTvContent = holder.findView(R.id.tv_content);
        mTvPay = holder.findView(R.id.tv_pay);
        tv_over = holder.findView(R.id.tv_over);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignGetBean bean) {
        initView(holder);
        GlideUtil.getInstance().loadBack(mLlParent,bean.getImageUrl());
        // The description carries literal %n markers, which are turned into real line breaks here.
        mTvContent.setText(bean.getDescription().replaceAll("%n","\n"));

        // Each link in the chain is null-checked before restrict is compared, so a missing prize
        // parameter or restrict falls to the else branch.
        if (bean.getPrizeParamObj()!=null&&bean.getPrizeParamObj().getRestrict()!=null&&bean.getPrizeParamObj().getRestrict().equals("qtx_member")){
            mTvTitle.setText(bean.getName());
            if (bean.getResidueAmount()==0){
                tv_over.setVisibility(View.VISIBLE);
                mTvPay.setVisibility(View.GONE);
            }else {
                tv_over.setVisibility(View.GONE);
                mTvPay.setVisibility(View.VISIBLE);
            }
            mTvPay.setText(String.format("消耗%s个 兑换",bean.getAmount()));
        }else {
            // Unrestricted items ignore residueAmount and always show the pay button. tv_over is
            // reset in case the recycled row was showing as sold out.
            tv_over.setVisibility(View.GONE);
            mTvPay.setVisibility(View.VISIBLE);
            mTvTitle.setText(bean.getName());
            mTvPay.setText(String.format("消耗%s个 抽一次",bean.getAmount()));
        }
    }

}

/*
 * Shows membership gift entries as overlapping cards. Every card after the first is pulled 15 dp
 * to the left. Each prize string is split so that its last character is shown apart from the rest,
 * as a unit. The description and tips fill the title and subtitle views.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.VipDicBean;

public class VipEquity1Adapter extends BaseQuickAdapter<VipDicBean.MemberDescInfoDTO.GiftDescDTO, BaseViewHolder> {

    Context context;

    public VipEquity1Adapter(Context context) {
        super(R.layout.item_vip_equity_1);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipDicBean.MemberDescInfoDTO.GiftDescDTO bubbleBean) {
        LinearLayout linearLayout = baseViewHolder.findView(R.id.parent);
        // The first item gets the layout's margin of 0 back when its holder is reused. Later items
        // get a negative left margin so they overlap
        // the previous card, which takes effect only when the parent supplies margin-aware layout
        // params.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = getItemPosition(bubbleBean) > 0
                    ? SizeUtils.dp2px(-15) : 0;
            linearLayout.setLayoutParams(layoutParams);

        }

        TextView tvEquityMoney = baseViewHolder.findView(R.id.tv_equity_money);
        TextView tvEquityMoneyUnit = baseViewHolder.findView(R.id.tv_equity_money_unit);
        TextView tvEquityTitle = baseViewHolder.findView(R.id.tv_equity_title);
        TextView tvEquityDesc = baseViewHolder.findView(R.id.tv_equity_desc);

        // The prize must have at least one character, or substring throws. For example, "200X"
        // puts "200" here and "X" in the unit view below.
        tvEquityMoney.setText(bubbleBean.getPrize().substring(0, bubbleBean.getPrize().length() - 1));
        tvEquityMoneyUnit.setText(bubbleBean.getPrize().substring(bubbleBean.getPrize().length() - 1));

        tvEquityTitle.setText(bubbleBean.getDesc());
        tvEquityDesc.setText(bubbleBean.getTips());
    }
}

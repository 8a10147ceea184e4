/*
 * Binds each day of a seven-day sign-in calendar shown in a dialog. The day label comes from
 * getWeek applied to the item's stage. A day with a prize gets a green label, the reward block, an
 * out-of-stock note when stock has run out, and a prize that is either energy text or an image
 * with an underlined rules link that opens a web page. A day without a prize gets a gray label and
 * the no-reward text.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SevenSignBean;
import com.platform.carbon.utils.HWebView;

public class SignSevenDialogAdapter extends BaseQuickAdapter<SevenSignBean, BaseViewHolder> {
    Context context;

    public SignSevenDialogAdapter(Context context) {
        super(R.layout.item_seven_sign_dialog);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SevenSignBean headBean) {
        // The stage code is mapped to its display label; an unrecognised code gives an empty
        // label.
        holder.setText(R.id.tv_week,getWeek(headBean.getStage()));
        TextView tvWeek = ((TextView) holder.findView(R.id.tv_week));
        // A non-null prize marks a rewarded day. The reward block and the no-reward text are
        // toggled on both branches because BaseQuickAdapter reuses holders from other days.
        if (headBean.getActPrize() != null){
            tvWeek.setBackgroundResource(R.drawable.shape_5corner_green200);
            // setGone(id, true) hides the view, so the out-of-stock note appears only when stock
            // is zero or below.
            if (headBean.getStock() > 0){
                holder.setGone(R.id.tv_no_stock,true);
            }else {
                holder.setGone(R.id.tv_no_stock,false);
            }
            holder.setGone(R.id.ll_reward,false);
            holder.setGone(R.id.tv_no_reward,true);
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvRule = holder.getView(R.id.tv_rule);
            TextView tvEnergy = holder.getView(R.id.tv_energy);
            holder.setText(R.id.tv_name,headBean.getActPrize().getPrizeName());
            Glide.with(context).load(headBean.getActPrize().getPrizeImg()).into(ivHead);
            // Energy prizes show their value and unit as text instead of the image. For example,
            // value 10 with unit g gives 10, a line break, then g. A null value leaves just g, and
            // a null value with a null unit gives an empty string.
            if (headBean.getActPrize().getPrizeType().equals("ENERGY")){
                String energyText = new String((headBean.getActPrize().getPrizeValue() == null ? "" : headBean.getActPrize().getPrizeValue() + "\n")).concat((headBean.getActPrize().getPrizeValueUnit() != null ? headBean.getActPrize().getPrizeValueUnit() : ""));
                ivHead.setVisibility(View.GONE);
                tvEnergy.setVisibility(View.VISIBLE);
                tvEnergy.setText(energyText);
                tvRule.setText(headBean.getActPrize().getPrizeTips());
                tvRule.getPaint().setAntiAlias(true);
                tvRule.getPaint().setFlags(0);//去掉下划线
                tvRule.setTextColor(context.getResources().getColor(R.color.gray_7e7e7e));
                // This empty listener replaces any web-page listener left by an earlier non-energy
                // bind of this reused holder, so tapping the tips text does nothing.
                tvRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }else {
                ivHead.setVisibility(View.VISIBLE);
                Glide.with(context).load(headBean.getActPrize().getPrizeImg()).into(ivHead);
                tvEnergy.setVisibility(View.GONE);
                // Other prize types show a fixed underlined label in blue, and tapping it opens
                // HWebView.StartHWeb with the prize id.
                tvRule.setText("使用规则");
                tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvRule.getPaint().setAntiAlias(true);
                tvRule.setTextColor(context.getResources().getColor(R.color.blue_abf4));
                tvRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HWebView.StartHWeb(context,headBean.getActPrize().getPrizeId());
                    }
                });
            }

        }else {
            holder.setGone(R.id.ll_reward,true);
            holder.setGone(R.id.tv_no_reward,false);
            tvWeek.setBackgroundResource(R.drawable.shape_5corner_gray200);
        }
    }

    /**
     * The stage code is mapped to a weekday label, and CONTIN maps to the consecutive-seven-days
     * label. Any other code falls through the switch and returns an empty string.
     */
    private String getWeek(String week){
        switch (week){
            case "Mon":
                return "周一";
            case "Tues":
                return "周二";
            case "Wed":
                return "周三";
            case "Thur":
                return "周四";
            case "Fri":
                return "周五";
            case "Sat":
                return "周六";
            case "Sun":
                return "周日";
            case "CONTIN":
                return "连续七天";
        }
        return "";

    }

}

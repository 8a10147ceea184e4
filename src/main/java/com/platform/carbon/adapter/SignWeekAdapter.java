/*
 * Shows a week of sign-in days as tiles. The tile at position 6 is labeled as today, and the other
 * tiles show their date as M-d. A day counts as signed when createTime is non-empty. An unsigned
 * earlier day offers makeup signing only when cardNum is non-zero, so cardNum(...) must be set
 * before the list binds or is refreshed.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignWeekAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder> {

    /**
     * Number of cards available. It is read during every bind, so a new value only shows after the
     * rows are rebound.
     */
    int cardNum;
    private TextView mTvContent,mTvDate;
    private LinearLayout mLlParent;
    private ImageView mIvWeek;
    Context context;

    public SignWeekAdapter(Context context) {
        super(R.layout.item_sign_week);
        this.context = context;
    }

    public void cardNum(int cardNum){
        this.cardNum = cardNum;
    }

    /**
     * Reassigned per bind, so these fields only refer to the tile being bound.
     */
    private void initView(BaseViewHolder holder){
        mTvContent = holder.findView(R.id.tv_content);
        mLlParent = holder.findView(R.id.ll_parent);
        mIvWeek = holder.findView(R.id.iv_week);
        mTvDate = holder.findView(R.id.tv_date);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignBean bean) {
        initView(holder);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterS = new SimpleDateFormat("M-d");
        Date date = new Date();
        try {
            date = formatter.parse(bean.getSignDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The item at index 6 is treated as today whatever its signDate, and its parsed date is
        // not displayed.
        if (getItemPosition(bean) == 6){
            // A non-empty createTime marks a signed day, which shows the signed tile with
            // +propCount.
            if (bean.getCreateTime()!=null&&bean.getCreateTime().length()>0){
                mIvWeek.setBackgroundResource(R.mipmap.ic_week_sign);
                mLlParent.setBackgroundResource(R.mipmap.bg_week_sign);
                mTvContent.setText("+"+bean.getPropCount());
                mTvContent.setTextColor(context.getResources().getColor(R.color.tv_1c3a));
            }else {
                mTvContent.setText("未签");
                mLlParent.setBackgroundResource(R.mipmap.bg_week_unsign);
                mIvWeek.setBackgroundResource(R.mipmap.ic_week_today);
                mTvContent.setTextColor(context.getResources().getColor(R.color.white));
            }
            mTvDate.setText("今天");
        }else {
            if (bean.getCreateTime()!=null&&bean.getCreateTime().length()>0){
                mIvWeek.setBackgroundResource(R.mipmap.ic_week_sign);
                mLlParent.setBackgroundResource(R.mipmap.bg_week_sign);
                mTvContent.setText("+"+bean.getPropCount());
                mTvContent.setTextColor(context.getResources().getColor(R.color.tv_1c3a));
            }else {
                // With no cards, a missed day simply shows as unsigned; with one or more cards, it
                // shows the makeup-sign state instead.
                if (cardNum==0){
                    mTvContent.setText("未签");
                    mLlParent.setBackgroundResource(R.mipmap.bg_week_sign);
                    mIvWeek.setBackgroundResource(R.mipmap.ic_week_unsign);
                    mTvContent.setTextColor(context.getResources().getColor(R.color.tv_1c3a));
                }else {
                    mTvContent.setText("可补签");
                    mLlParent.setBackgroundResource(R.mipmap.bg_week_unsign);
                    mIvWeek.setBackgroundResource(R.mipmap.ic_week_bu);
                    mTvContent.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
            // The M-d pattern drops leading zeros, so month 03 and day 05 show as 3-5.
            mTvDate.setText(formatterS.format(date));
        }

    }
}

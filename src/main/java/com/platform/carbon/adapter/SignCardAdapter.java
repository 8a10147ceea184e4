/*
 * Lists sign-in days as cards. Each card has a signed or unsigned state icon, a month-and-day
 * label followed by the weekday, and a separator line that is hidden after the last card.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.sign.NoSignBean;
import com.platform.carbon.utils.NumberToChineseUpper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignCardAdapter extends BaseQuickAdapter<NoSignBean, BaseViewHolder> {
    /**
     * Reassigned by initView on every convert, so these fields only point at the row currently
     * being bound.
     */
    private View mLine;
    private TextView mTvTime;
    private ImageView mIvState;
    Context context;
    public SignCardAdapter(Context context) {
        super(R.layout.item_sign_card);
        this.context = context;
    }

    private void initView(BaseViewHolder holder){
        mTvTime = holder.findView(R.id.tv_time);
        mIvState = holder.findView(R.id.iv_state);
        mLine = holder.findView(R.id.line);
    }

    @Override
    protected void convert(BaseViewHolder holder, NoSignBean bean) {
        initView(holder);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterS = new SimpleDateFormat("MM月dd日");
        // If the date does not parse, the label falls back to today's date.
        Date date = new Date();
        try {
            date = formatter.parse(bean.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (bean.isSign()){
            mIvState.setBackgroundResource(R.mipmap.ic_is_sign_card);
        }else {
            mIvState.setBackgroundResource(R.mipmap.ic_do_sign_card);
        }
        // The bean's week number is converted with NumberToChineseUpper and placed after the 星期
        // prefix.
        mTvTime.setText(formatterS.format(date)+" 星期"+NumberToChineseUpper.toChineseUpper(Long.valueOf(bean.getWeek())));

        // The last item has no separator below it. The else branch restores the line because
        // holders are recycled.
        if (getItemPosition(bean)== getData().size()-1){
            mLine.setVisibility(View.GONE);
        }else {
            mLine.setVisibility(View.VISIBLE);
        }
    }
}

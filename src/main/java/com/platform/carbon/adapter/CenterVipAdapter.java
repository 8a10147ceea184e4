/*
 * Binds membership prize coupon rows: logo, name, count, value, tips, expiry date and an
 * expandable description. A button or a status label is then chosen from the prize status. Each
 * bind sets new listeners. The expand row toggles the description and swaps the arrow and bottom
 * backgrounds, and the use button reports the item's position to the OnItemClick callback given at
 * construction.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.MemInfoBean;
import com.platform.carbon.utils.GlideUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CenterVipAdapter extends BaseQuickAdapter<MemInfoBean.MemberPrizeInfoListDTO, BaseViewHolder> {
    Context context;
    OnItemClick onItemClick;
    public CenterVipAdapter(Context context,OnItemClick onItemClick){
        super(R.layout.item_vip_center_coupon);
        this.context=context;
        this.onItemClick= onItemClick;
    }
    @Override
    protected void convert(BaseViewHolder holder, MemInfoBean.MemberPrizeInfoListDTO bean) {
        LinearLayout llParent=(LinearLayout)holder.findView(R.id.ll_parent);
        ImageView ivDowm=(ImageView)holder.findView(R.id.iv_down);
        ImageView ivLogo=(ImageView)holder.findView(R.id.iv_logo);
        TextView tvNum=( TextView)holder.findView(R.id.tv_num);
        TextView tvUseNum=(TextView)holder.findView(R.id.tv_use_num);
        TextView tvName=(TextView)holder.findView(R.id.tv_name);
        LinearLayout llBottom=(LinearLayout)holder.findView(R.id.ll_bottom);
        TextView tvTime=(TextView)holder.findView(R.id.tv_time);
        TextView tvMoney=(TextView)holder.findView(R.id.tv_money);
        TextView tvTimeOver=(TextView)holder.findView(R.id.tv_time_over);
        TextView tvSub=(TextView)holder.findView(R.id.tv_sub);
        LinearLayout llDown=(LinearLayout) holder.findView(R.id.ll_down);
        TextView btUse=(TextView)holder.findView(R.id.bt_use);
        TextView btState=(TextView)holder.findView(R.id.bt_state);
        TextView tvOccountent=(TextView)holder.findView(R.id.tv_open_content);
        // A one-element array lets the anonymous listener flip the flag; it starts collapsed on
        // every bind.
        final boolean[] isdown = {false};
        llDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isdown[0]=!isdown[0];
                if (isdown[0]){
                    ivDowm.setBackgroundResource(R.mipmap.vip_coupon_up);
                    tvOccountent.setVisibility(View.VISIBLE);
                    llBottom.setBackgroundResource(R.mipmap.bg_center_vip_bottom2);
                }else{
                    ivDowm.setBackgroundResource(R.mipmap.vip_coupon_down);
                    tvOccountent.setVisibility(View.GONE);
                    llBottom.setBackgroundResource(R.mipmap.bg_center_vip_bottom1);
                }
            }
        });
        btUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes false for isUse, with the position looked up from the bean itself.
                onItemClick.onItemClick(false,getItemPosition(bean));
            }
        });
        tvNum.setText(bean.getPrizeNum()+"张");
        GlideUtil.getInstance().loadRoundFitImage(ivLogo,bean.getPrizeImage(),SizeUtils.dp2px(6));
        tvName.setText(bean.getPrizeName());
        // Parses the prize value as a number and divides it by 100, so "1550" shows as 15.5 and
        // "100" as 1.0.
        tvMoney.setText((Double.valueOf(bean.getPrizeValue())/100)+"");
        tvSub.setText(bean.getPrizeTips());
        // The description must contain "##". The text before the first marker becomes the usage
        // line. The rest becomes the expandable content, with each further "##" turned into a line
        // break, so "A##B##C" gives "A" and "B\nC". Without a marker, indexOf returns -1 and this
        // substring throws.
        String s=bean.getPrizeDesc().substring(0,bean.getPrizeDesc().indexOf("##"));
        String s1=bean.getPrizeDesc().substring(bean.getPrizeDesc().indexOf("##")+2);
        tvUseNum.setText(s);
        tvOccountent.setText(s1.replaceAll("##","\n"));
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
        Date date=new Date();
        // If the end time can't be parsed, date stays at the moment of binding, so the shown
        // expiry is today and the expiring tag appears.
        try {
            date = timeFormat.parse(bean.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvTime.setText("有效期至"+timeFormat1.format(date));
        // Shows the expiring tag when the end time is less than two days ahead or already past.
        // Two days is 172,800,000 ms, which fits in int arithmetic.
        if ((System.currentTimeMillis()+24*60*60*1000*2)>date.getTime()){
            tvTimeOver.setVisibility(View.VISIBLE);
        }else{
            tvTimeOver.setVisibility(View.GONE);
        }
        // Status "00" shows the action button. Statuses "01" and "02" show the state label instead
        // and also hide the expiring tag.
        switch (bean.getPrizeStatus()){
            case "00"://只是领取
                Date date1=new Date();
                try {
                    date1 = timeFormat.parse(bean.getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat timeFormat2 = new SimpleDateFormat("MM月dd日");

                // Once the start time has passed, the button shows the claim text. Before that, it
                // shows the start month and day with a different background.
                if ((System.currentTimeMillis())>date1.getTime()){
                    btUse.setText("立即领取");
                    btUse.setBackgroundResource(R.drawable.shape_20_corner_24a);
                }else{
                    btUse.setText(timeFormat2.format(date1)+"可领");
                    btUse.setBackgroundResource(R.drawable.shape_20_corner_557);


                }
                btState.setVisibility(View.GONE);
                btUse.setVisibility(View.VISIBLE);
                break;
            case "01"://已领取
                btState.setText("已领取");
                btState.setVisibility(View.VISIBLE);
                btUse.setVisibility(View.GONE);
                tvTimeOver.setVisibility(View.GONE);
                break;
            case "02"://已过期
                btState.setText("已过期");
                btState.setVisibility(View.VISIBLE);
                btUse.setVisibility(View.GONE);
                tvTimeOver.setVisibility(View.GONE);
                break;
        }
    }
    public interface OnItemClick{
        void onItemClick(boolean isUse, int pos);

    }
}

/*
 * Lists sign-in reward history. Each row shows createTime reformatted from yyyy-MM-dd HH:mm:ss
 * into a year, month and day label with the time, along with the sign name and the count of
 * fragments gained.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.sign.SignBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignHistoryAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder> {
    private TextView mTvTime,mTvNum,mTvContent;
    Context context;
    public SignHistoryAdapter(Context context) {
        super(R.layout.item_sget_history);
        this.context = context;
    }

    private void initView(BaseViewHolder holder){
        mTvTime = holder.findView(R.id.tv_time);
        mTvContent = holder.findView(R.id.tv_content);
        mTvNum = holder.findView(R.id.tv_num);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignBean bean) {
        initView(holder);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatterS = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // When createTime does not parse, the current time is shown instead.
        Date date = new Date();
        try {
            date = formatter.parse(bean.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mTvTime.setText(formatterS.format(date));
        mTvContent.setText(bean.getSignName());
        // For example, propCount 3 shows +3碎片.
        mTvNum.setText("+"+bean.getPropCount()+"碎片");
    }
}

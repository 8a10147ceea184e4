/*
 * Binds city cards that show a logo from a drawable resource, the city and name text, one of two
 * collect layouts and a selected style. All of it is taken from the CityBean flags at bind time.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.module.home.CitySelectActivity;

public class CitySelectAdapter extends BaseQuickAdapter<CitySelectActivity.CityBean, BaseViewHolder> {
    Context context;
    /**
     * These view fields are reassigned on every convert call and point at the most recently bound
     * row, so they only have meaning inside convert.
     */
    private RelativeLayout mRlParent;
    private LinearLayout mLlTitle;
    private TextView mTvCity;
    private TextView mTvName;
    private LinearLayout mLlCanCollect;
    private LinearLayout mLlUncollect;
    private ImageView mIvLogo;
    private ImageView mIvImg;


    public CitySelectAdapter(Context context){
        super(R.layout.item_city_select);
        this.context=context;
    }
    @Override
    protected void convert(BaseViewHolder holder, CitySelectActivity.CityBean bean) {
        mRlParent = (RelativeLayout) holder.getView(R.id.rl_parent);
        mLlTitle = (LinearLayout) holder.getView(R.id.ll_title);
        mTvCity = (TextView) holder.getView(R.id.tv_city);
        mTvName = (TextView) holder.getView(R.id.tv_name);
        mLlCanCollect = (LinearLayout) holder.getView(R.id.ll_can_collect);
        mLlUncollect = (LinearLayout) holder.getView(R.id.ll_uncollect);
        mIvLogo = (ImageView) holder.getView(R.id.iv_logo);
        mIvImg = (ImageView) holder.getView(R.id.iv_img);

        // The logo value is used as a drawable resource id, not as a URL.
        mIvLogo.setImageResource(bean.getLogo());
        mTvCity.setText(bean.getCity());
        mTvName.setText(bean.getName());

        // Exactly one of the two collect layouts is visible for any row.
        if (bean.isCollect()){
            mLlCanCollect.setVisibility(View.VISIBLE);
            mLlUncollect.setVisibility(View.GONE);
        }else{
            mLlUncollect.setVisibility(View.VISIBLE);
            mLlCanCollect.setVisibility(View.GONE);
        }

        // Selection sets the border, both text colours and the dot icon together. The else branch
        // resets all four, so a recycled row never keeps the blue look.
        if (bean.isSelect()){
            mRlParent.setBackgroundResource(R.drawable.shape_8_stroke_blue);
            mTvCity.setTextColor(context.getResources().getColor(R.color.blue_cbc5));
            mTvName.setTextColor(context.getResources().getColor(R.color.blue_cbc5));
            mIvImg.setBackgroundResource(R.mipmap.ic_blue_dian);
        }else{
            mTvCity.setTextColor(context.getResources().getColor(R.color.black_333333));
            mTvName.setTextColor(context.getResources().getColor(R.color.black_333333));
            mIvImg.setBackgroundResource(R.mipmap.ic_black_dian);
            mRlParent.setBackgroundResource(R.drawable.shape_8_corner_white);
        }

    }
}

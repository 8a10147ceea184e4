/*
 * Shows each prize from a sign-in result inside a dialog. Energy prizes appear as a value-and-unit
 * text block, and every other type appears as an image loaded with Glide. Both containers are set
 * on every bind, so a reused holder never shows the text block and the image at once.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SignResultBean;

public class SignSussessDialogAdapter extends BaseQuickAdapter<SignResultBean.UrmPrize, BaseViewHolder> {
    Context context;
    public SignSussessDialogAdapter(Context context){
        super(R.layout.item_sign_dialog);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, SignResultBean.UrmPrize bean) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvEnergy = holder.getView(R.id.tv_energy);
        RelativeLayout rlText = holder.getView(R.id.rl_text);
        RelativeLayout rlImg = holder.getView(R.id.rl_img);
        // The energy text joins the value, a line break and the unit. A null value leaves only the
        // unit, and a null unit leaves the value followed by the break.
        if (bean.getPrizeType().equals("ENERGY")){
            String energyText = new String((bean.getPrizeValue() == null ? "" : bean.getPrizeValue() + "\n")).concat((bean.getPrizeValueUnit() != null ? bean.getPrizeValueUnit() : ""));
            rlImg.setVisibility(View.GONE);
            rlText.setVisibility(View.VISIBLE);
            tvEnergy.setText(energyText);
        }else {
            Glide.with(context).load(bean.getPrizeImg()).into(ivImage);
            rlImg.setVisibility(View.VISIBLE);
            rlText.setVisibility(View.GONE);
        }

    }
}

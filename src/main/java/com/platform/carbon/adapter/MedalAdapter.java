/*
 * Binds medals to cells that show the name, an image, a qualification tag, and "new" and "worn"
 * markers. Status 0 picks the grey image, the tag shows only for a non-blank qualifyDesc, and the
 * markers follow isNewMedal and a wearStatus of 1.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.TextUtil;

/**
 * 奖章
 */
public class MedalAdapter extends BaseQuickAdapter<MedalBean,BaseViewHolder>{

    Context context;

    public MedalAdapter(Context context) {
        super(R.layout.item_medal);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MedalBean item) {
       ImageView ivLogo = helper.getView(R.id.iv_logo);
       TextView tvTag = helper.getView(R.id.tv_tag);
       TextView ivNew = helper.getView(R.id.iv_new);
       TextView ivIsWear = helper.getView(R.id.iv_is_wear);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getMedalName());
       // Only status 0 gets the grey small image; every other status value uses the coloured one.
       if (item.getStatus() == 0)
           GlideUtil.getInstance().loadImage(ivLogo,item.getSmallImageGrey());
       else
           GlideUtil.getInstance().loadImage(ivLogo,item.getSmallImage());

       // A blank description, as judged by TextUtil.isBlank, hides the tag instead of leaving an
       // empty label.
       if (TextUtil.isBlank(item.getQualifyDesc())){
           tvTag.setVisibility(View.GONE);
       }else {
           tvTag.setText(item.getQualifyDesc());
           tvTag.setVisibility(View.VISIBLE);
       }

        // Visibility is set in both branches, so a recycled cell drops a "new" marker left from
        // its earlier medal.
        if (item.isNewMedal())
            ivNew.setVisibility(View.VISIBLE);
        else
            ivNew.setVisibility(View.GONE);

        // Only wearStatus 1 shows the worn marker; any other value hides it.
        if (item.getWearStatus() == 1)
            ivIsWear.setVisibility(View.VISIBLE);
        else
            ivIsWear.setVisibility(View.GONE);

    }
}

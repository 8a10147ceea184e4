/*
 * Binds the subordinate teams inside an expanded team row, each showing its company name and a
 * check image whose selected state follows the item's check flag. It has no click handling of its
 * own: TeamSelectAdapter sets the item click listener, changes the flags and refreshes this
 * adapter to redraw them.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.SearchTeamBean;

public class TeamSelectAdapter2 extends BaseQuickAdapter<SearchTeamBean.DataListBean.SubordinateListBean, BaseViewHolder> {
    Context context;

    public TeamSelectAdapter2(Context context) {
        super(R.layout.item_team_select2);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchTeamBean.DataListBean.SubordinateListBean search) {
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        if (search.isCheck()) {
            ivImage.setSelected(true);
        } else {
            ivImage.setSelected(false);
        }
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(search.getCompanyName());


    }


}

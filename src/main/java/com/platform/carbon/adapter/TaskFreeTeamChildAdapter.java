/*
 * Shows a row of member avatars from plain strings. Each string is either an image address, loaded
 * as a circle with a grey default, or the placeholder "无人", which shows the empty-slot image
 * instead.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;

public class TaskFreeTeamChildAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    Context context;

    public TaskFreeTeamChildAdapter(Context context) {
        super(R.layout.item_task_team_child);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String bubbleBean) {

        ImageView ivTeamHead = (ImageView) baseViewHolder.getView(R.id.iv_team_head);
        // equals is called on the item itself, so every entry in the list must be a non-null
        // string.
        if (!bubbleBean.equals("无人")) {
            GlideUtil.getInstance().loadCircleImage(ivTeamHead, bubbleBean, context.getDrawable(R.drawable.ic_user_avatar_default_grey));
        } else {
            ivTeamHead.setImageResource(R.mipmap.ic_team_card_empty);
        }
    }
}

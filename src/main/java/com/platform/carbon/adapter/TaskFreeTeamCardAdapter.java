/*
 * Binds team member slots for the free-team dialog, one card per MemberListBean. An avatar equal
 * to the placeholder "无人" draws an empty slot. Any other avatar is loaded as a circle, shows the
 * leader mark from the captain flag, and gets a rank badge chosen from the item's list position.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.TeamCardBean;
import com.platform.carbon.utils.GlideUtil;

public class TaskFreeTeamCardAdapter extends BaseQuickAdapter<TeamCardBean.MemberListBean, BaseViewHolder> {

    Context context;

    public TaskFreeTeamCardAdapter(Context context) {
        super(R.layout.item_dialog_free_team);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TeamCardBean.MemberListBean bubbleBean) {

        ImageView ivTeamHead = (ImageView) baseViewHolder.getView(R.id.iv_team_head);
        RelativeLayout rl = (RelativeLayout) baseViewHolder.getView(R.id.rl_parent);

        ImageView ivCrown = (ImageView) baseViewHolder.getView(R.id.iv_crown);
        ImageView ivLeader = (ImageView) baseViewHolder.getView(R.id.iv_leader);

        // Empty slots are marked by this exact avatar string. equals is called on the literal, so
        // a null avatar takes the loading branch.
        if ("无人".equals(bubbleBean.getAvatar())) {
            rl.setBackgroundResource(R.mipmap.ic_team_card_empty);
            ivLeader.setVisibility(View.GONE);
            ivCrown.setVisibility(View.GONE);
            // Views are recycled, so the empty case resets everything a filled member may have
            // set: leader mark, badge and avatar (resource 0 clears the image).
            ivTeamHead.setImageResource(0);
        } else {
            rl.setBackgroundResource(0);

            GlideUtil.getInstance().loadCircleImage(ivTeamHead, bubbleBean.getAvatar(), context.getDrawable(R.drawable.ic_user_avatar_default_grey));

            if (bubbleBean.isCaptainFlag()) {
                ivLeader.setVisibility(View.VISIBLE);
            } else {
                ivLeader.setVisibility(View.GONE);
            }
            // The position comes from looking this item up in the adapter's data. The first three
            // entries get the crown, second and third badges, and index 3 onward hides the badge.
            switch (getItemPosition(bubbleBean)) {
                case 0:
                    ivCrown.setVisibility(View.VISIBLE);
                    ivCrown.setBackgroundResource(R.mipmap.ic_crown);
                    break;
                case 1:
                    ivCrown.setVisibility(View.VISIBLE);
                    ivCrown.setBackgroundResource(R.mipmap.ic_team_2);
                    break;
                case 2:
                    ivCrown.setVisibility(View.VISIBLE);
                    ivCrown.setBackgroundResource(R.mipmap.ic_team_3);
                    break;
                default:
                    ivCrown.setVisibility(View.GONE);
            }
        }

    }
}

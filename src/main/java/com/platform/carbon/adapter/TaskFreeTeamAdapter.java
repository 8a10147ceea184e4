/*
 * Shows team member slots. A slot whose avatar field holds the 无人 marker is drawn as an empty-slot
 * card. Any other slot shows a circular avatar, a leader badge if the member is captain, and a
 * crown image on the first two positions.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.UserTeamBean;
import com.platform.carbon.utils.GlideUtil;

public class TaskFreeTeamAdapter extends BaseQuickAdapter<UserTeamBean.TeamUserBean, BaseViewHolder> {
    Context context;

    public TaskFreeTeamAdapter(Context context) {
        super(R.layout.item_task_team);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserTeamBean.TeamUserBean bean) {
        ImageView iv_team_head = holder.getView(R.id.iv_team_head);
        RelativeLayout rl_parent = holder.getView(R.id.rl_parent);
        ImageView iv_crown = holder.getView(R.id.iv_crown);
        ImageView iv_leader = holder.getView(R.id.iv_leader);

        // The avatar field doubles as the empty-slot marker. Comparing from the literal side means
        // a null avatar goes to the member branch.
        if ("无人".equals(bean.getAvatar())){
            iv_crown.setVisibility(View.GONE);
            iv_leader.setVisibility(View.GONE);
            // Resource 0 clears any avatar left in the recycled view.
            iv_team_head.setImageResource(0);
            rl_parent.setBackgroundResource(R.mipmap.ic_team_card_empty);
        }else {
            iv_team_head.setVisibility(View.VISIBLE);
            // Clearing the background undoes an empty-slot card left over from recycling.
            rl_parent.setBackgroundResource(0);
            GlideUtil.getInstance().loadCircleImage(iv_team_head,bean.getAvatar(),context.getDrawable(R.drawable.ic_user_avatar_default_grey));
            if (bean.isCaptainFlag()){
                iv_leader.setVisibility(View.VISIBLE);
            }else {
                iv_leader.setVisibility(View.GONE);
            }
            // Positions are read on every bind: index 0 gets ic_team_2, index 1 gets ic_team_3,
            // and all later positions hide the crown.
            if (getItemPosition(bean) == 0){
                iv_crown.setVisibility(View.VISIBLE);
                iv_crown.setBackgroundResource(R.mipmap.ic_team_2);
            }else if (getItemPosition(bean) == 1){
                iv_crown.setVisibility(View.VISIBLE);
                iv_crown.setBackgroundResource(R.mipmap.ic_team_3);
            }else {
                iv_crown.setVisibility(View.GONE);
            }
        }
    }
}

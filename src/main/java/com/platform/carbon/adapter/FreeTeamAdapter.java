/*
 * Binds a team challenge card: team name, the challenge goal per person, founding date, last
 * week's result with its reward, and a fixed row of member avatars. Global.getH5Version() switches
 * between two label sets and reward formats at 300. Member avatars come from one comma-separated
 * string. The first goes to the team head image, and the rest fill a child list padded to five
 * entries.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.FreeTeamBean;
import com.platform.carbon.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeTeamAdapter extends BaseQuickAdapter<FreeTeamBean, BaseViewHolder> {
    Context context;

    public FreeTeamAdapter(Context context) {
        super(R.layout.item_free_team);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeTeamBean item) {
        //icon
        ImageView ivTeamHead = helper.getView(R.id.iv_team_head);
        TextView tvTeamName = helper.getView(R.id.tv_name);
        TextView tvBottomTitle2 = helper.getView(R.id.tv_bottom_title2);
        LinearLayout llReward = helper.getView(R.id.ll_reward);
        TextView tvChallengeTitle = helper.getView(R.id.tv_target);
        TextView tvChallengeContent = helper.getView(R.id.tv_target_content);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvBottomTitle1 = helper.getView(R.id.tv_bottom_title1);
        TextView tvBottomContent2 = helper.getView(R.id.tv_bottom_content2);
        RecyclerView rcView = helper.getView(R.id.rc_team);

        // At 300 or above the reward reads as points; below 300 it reads as energy with a kcal
        // value.
        if (Global.getH5Version() >= 300) {
            tvBottomTitle2.setText("已累计获得积分");
        } else {
            tvBottomTitle2.setText("已累计获得精力值");
        }
        // Both scroll directions are disabled so the member row stays fixed inside the card.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcView.setLayoutManager(linearLayoutManager);
        TaskFreeTeamChildAdapter taskActivityAdapter = new TaskFreeTeamChildAdapter(context);
        rcView.setAdapter(taskActivityAdapter);

        tvTeamName.setText(item.getTeamName());
        tvChallengeTitle.setText(item.getChallengeName() + "：");
        tvChallengeContent.setText(item.getChallengeGoal() + item.getChallengeUnit() + "/人");
        tvTime.setText(item.getFoundDate() + " 建立");
        // Items flagged as last week's challenge hide the reward and blank the status; INVISIBLE
        // rather than GONE keeps their space in the layout. Otherwise a reward above zero counts
        // as the goal being met.
        if (item.isLastWeekChallenge()) {
            llReward.setVisibility(View.INVISIBLE);
            tvBottomTitle1.setText("");
        } else {
            if (item.getChallengeRewards() > 0) {
                tvBottomTitle1.setText("上周目标已完成");
                llReward.setVisibility(View.VISIBLE);
            } else {
                tvBottomTitle1.setText("上周目标未完成");
                llReward.setVisibility(View.INVISIBLE);
            }
        }

        if (Global.getH5Version() >= 300) {
            tvBottomContent2.setText(item.getChallengeRewards() + "" + "点");
        } else {
            // Below 300 the reward is divided by 1000 before kcal is appended.
            tvBottomContent2.setText((item.getChallengeRewards() / 1000) + "" + "kcal");
        }

        if (item.getAvatarStr() != null) {
            // Example: 'a,b,c' puts a in the head image and passes [b, c] plus three placeholders
            // to the child list. With more than six avatars emptyCount is negative and no
            // placeholder is added.
            String[] avatarArr = item.getAvatarStr().split(",");
            if (avatarArr.length > 0) {
                GlideUtil.getInstance().loadCircleImage(ivTeamHead, avatarArr[0], context.getDrawable(R.drawable.ic_user_avatar_default_grey));
                List<String> avatar = new ArrayList<>();
                avatar.addAll(Arrays.asList(avatarArr).subList(1, avatarArr.length));
                // fill up the remaining member slots with placeholders
                int emptyCount = 5 - avatar.size();
                for (int i = 0; i < emptyCount; i++) {
                    avatar.add("无人");
                }
                // A new child adapter is created on each bind, so setNewData always starts from an
                // empty list.
                taskActivityAdapter.setNewData(avatar);
            }
        }
    }
}

/*
 * Shows a team's card in a dialog: name, weekly target, stats and a fixed row of six member slots,
 * with a button to apply to join. The constructor stores the team id, the `type` and the `route`;
 * `onCreate` then wires up the views and calls `teamInfo` to load the card through the
 * activity-scoped `TaskViewDelegate`. A tap on the join button logs analytics and then calls
 * `joinTeam`, or only shows a toast if `isJoin` says an application already exists. After a
 * successful join, `teamInfo` runs again so the status label and the button follow the server's
 * state.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.TaskFreeTeamCardAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.TeamCardBean;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JoinTeamDialog extends BaseDialog {
    private RecyclerView rcView;
    private ImageView ivClose;
    private TextView tvName;
    private TextView tvIsJoin;
    private TextView tvTarget;
    private TextView tvTime;
    private TextView tvTimes;
    private TextView tvG;
    private TextView tvPoints;
    private TextView tvKp;
    private ImageView btJoin;
    TaskFreeTeamCardAdapter adapter;
    /**
     * When 1, the join button stays hidden, both at setup and on every refresh in `teamInfo`.
     */
    int type;
    long id;
    /**
     * Picks the Umeng event name logged on a join tap; 0 and any other value log different names.
     */
    int route;
    private TaskViewDelegate viewDelegate;
    /**
     * Mirrors the apply status from the last loaded card; it starts false, so a tap before the
     * first load goes to `joinTeam`.
     */
    boolean isJoin;

    public JoinTeamDialog(Context context, int type, long id, int route) {
        super(context);
        // Set in the constructor so that the `findViewById` calls in `initView` (run from
        // `onCreate` when the dialog is first shown) find these views.
        setContentView(R.layout.dialog_join_team);
        this.type = type;
        this.route = route;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tvIsJoin = findViewById(R.id.tv_is_join);
        tvKp = findViewById(R.id.tv_k_p);
        tvName = findViewById(R.id.tv_name);
        ivClose = findViewById(R.id.iv_close);
        rcView = findViewById(R.id.rc_view);
        tvTarget = findViewById(R.id.tv_target);
        tvTime = findViewById(R.id.tv_time);
        tvTimes = findViewById(R.id.tv_times);
        tvG = findViewById(R.id.tv_g);
        tvPoints = findViewById(R.id.tv_points);
        btJoin = findViewById(R.id.bt_join);
        // Versions 300 and up label rewards as points, older ones as kcal; `teamInfo` uses the
        // same threshold to decide whether to divide the rewards total by 1000.
        if (Global.getH5Version() >= 300){
            tvKp.setText("赢取积分(点)");
        }else{
            tvKp.setText("赢取精力值(kcal)");
        }
        ivClose.setOnClickListener(v -> {
            dismiss();
        });


        if (type == 1) {
            btJoin.setVisibility(View.GONE);
        }
        // Both scroll directions are blocked, so the single horizontal row of six member cards
        // stays fixed.
        LinearLayoutManager manager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };//添加滚动限制
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rcView.setLayoutManager(manager);
        adapter = new TaskFreeTeamCardAdapter(context);
        rcView.setAdapter(adapter);
        // The context must be a `BaseActivity`, or this cast fails; the delegate is scoped to that
        // activity, which is also the lifecycle owner for the observers below.
        viewDelegate = ViewModelProviders.of((BaseActivity) context).get(TaskViewDelegate.class);
        teamInfo();
        btJoin.setOnClickListener(v -> {
            // Analytics are sent only when user info exists; the join check after this block runs
            // either way.
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                // Both branches send the same Zhuge event; only the Umeng event name depends on
                // `route`.
                if (route == 0){
                    MobclickAgent.onEventObject(context, "mission_teamChallenge_joinTeam_click", map);
                    JSONObject properties = new JSONObject();
                    ZhugeSDK.getInstance().track(context, "组队挑战_队伍卡片_申请加入_点击", properties);
                }else{
                    JSONObject properties = new JSONObject();
                    ZhugeSDK.getInstance().track(context, "组队挑战_队伍卡片_申请加入_点击", properties);
                    MobclickAgent.onEventObject(context, "teamChallenge_teamcard_joinTeam_click", map);
                }
            }

            if (isJoin) {
                ToastUtil.showText(context, "已申请加入团队");
            } else {
                joinTeam();
            }
        });

    }

    private void joinTeam() {
        // On success the card is fetched again, so `isJoin` turns true and the button is swapped
        // for the applied label; on failure the server's message is shown.
        viewDelegate.teamJoin(id).observe((BaseActivity) context, response -> {
            if (response.isSuccess()) {
                ToastUtil.showText(context, "申请成功");
                teamInfo();
            } else {
                ToastUtil.showText(context, response.getMessage());
            }
        });
    }

    private void teamInfo() {
        viewDelegate.teamCard(id).observe((BaseActivity) context, teamCardBeanApiResponse -> {
            // A failed or empty response leaves every view as it was.
            if (teamCardBeanApiResponse.isSuccess() && teamCardBeanApiResponse.getData() != null) {
                isJoin = teamCardBeanApiResponse.getData().isApplyStatus();
                if (isJoin) {
                    tvIsJoin.setVisibility(View.VISIBLE);
                    btJoin.setVisibility(View.GONE);
                } else {
                    tvIsJoin.setVisibility(View.GONE);
                    // The button is shown again only when `type` is not 1, so the hiding done in
                    // `initView` holds.
                    if (type != 1) {
                        btJoin.setVisibility(View.VISIBLE);
                    }
                }
                tvName.setText(teamCardBeanApiResponse.getData().getTeamInfo().getTeamName());
                tvTarget.setText("本周目标：" + teamCardBeanApiResponse.getData().getTeamInfo().getChallengeGoal() + teamCardBeanApiResponse.getData().getTeamInfo().getChallengeUnit() + "/人");
                tvTimes.setText(teamCardBeanApiResponse.getData().getCountInfo().getChallenge_times());
                tvG.setText(teamCardBeanApiResponse.getData().getCountInfo().getTotal_carbon() );
                if (Global.getH5Version() >= 300){
                    tvPoints.setText(""+teamCardBeanApiResponse.getData().getCountInfo().getTotal_rewards());
                }else{
                    // Older versions show the rewards total divided by 1000, to match the kcal
                    // label set in `initView`.
                    tvPoints.setText(""+teamCardBeanApiResponse.getData().getCountInfo().getTotal_rewards()/1000);
                }
                tvTime.setText(teamCardBeanApiResponse.getData().getTeamInfo().getFoundDate() + "创建");
                // Pads the members to six slots, with placeholder beans whose avatar is "无人": 4
                // members give size 2 and two placeholders; 7 members give size -1, so no
                // placeholder is added and all 7 are shown.
                List<TeamCardBean.MemberListBean> list = new ArrayList<>(6);
                int size = 6 - teamCardBeanApiResponse.getData().getMemberList().size();
                list.addAll(teamCardBeanApiResponse.getData().getMemberList());
                for (int i = 0; i < size; i++) {
                    TeamCardBean.MemberListBean bean = new TeamCardBean.MemberListBean();
                    bean.setAvatar("无人");
                    list.add(bean);
                }
                adapter.setNewData(list);
            }
        });
    }
}

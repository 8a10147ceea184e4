/*
 * Shows the team-challenge home screen: the user's own team card (or a join/create guide when the
 * user has no team) above a paged two-column grid of open teams. initData wires the views, then
 * starts two independent requests through TaskViewDelegate: infoUserTeam fills userTeamBean and
 * redraws the header via setData, and getList loads team pages into the grid. userTeamBean is
 * shared state: the header layout, the scroll-view margin, every analytics event and the join
 * dialog all read it, and it is null whenever the user has no team or the request failed. onResume
 * repeats both requests so the screen reflects changes made on the pages it opens.
 */
package com.platform.carbon.module.task.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.FreeTeamAdapter;
import com.platform.carbon.adapter.TaskFreeTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.FreeTeamBean;
import com.platform.carbon.bean.UserTeamBean;
import com.platform.carbon.dialog.JoinTeamDialog;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTeamActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcView;
    private LinearLayout llGuide, llIsJoinTeam, llCreat, llSearch;
    private ImageView ivNoItem, ivLeader;
    private TextView tvNoItem, tvNoItemHint;
    private RecyclerView rcTeam;
    private TextView tvLastReward, tvPoints;
    private LinearLayout llReward;
    private FrameLayout layoutTitle;
    private NestedScrollView scroolView;
    private TextView tvName;
    private ImageView ivTeamHead, ivCrown;
    /**
     * Null means no team; set only by the infoUserTeam observer and then read by setData,
     * setMargin, the analytics blocks and the join dialog.
     */
    UserTeamBean userTeamBean;
    FreeTeamAdapter adapter;
    private LinearLayout llTitle;
    private TaskViewDelegate viewDelegate;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTaskTargetLeft, tvTaskTargetRight;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;

    /**
     * Zero-based page index sent to teamSearch; set back to 0 on refresh and increased by one
     * before each load-more request.
     */
    int page = 0;
    /**
     * Horizontal member-slot adapter for the user's team; a new one is created on every setData
     * pass that has a team.
     */
    TaskFreeTeamAdapter freeTeamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_free_team);
        StatusBarUtil.setColor(this, R.color.white);

        // Views must be looked up here before initData, which dereferences them.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        scroolView = findViewById(R.id.scroll_view);
        tvTitle = findViewById(R.id.tv_title);
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left);
        tvTaskTargetRight = findViewById(R.id.tv_task_target_right);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);

        llIsJoinTeam = findViewById(R.id.ll_is_join_team);
        tvName = findViewById(R.id.tv_name);
        ivTeamHead = findViewById(R.id.iv_team_head);
        ivCrown = findViewById(R.id.iv_crown);
        rcTeam = findViewById(R.id.rc_team);
        tvPoints = findViewById(R.id.tv_points);

        llGuide = findViewById(R.id.ll_guide);
        rcView = findViewById(R.id.rc_view);
        llTitle = findViewById(R.id.ll_title);
        llCreat = findViewById(R.id.ll_creat);
        llSearch = findViewById(R.id.ll_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        ivNoItem = findViewById(R.id.iv_no_item);
        tvNoItem = findViewById(R.id.tv_no_item);
        tvNoItemHint = findViewById(R.id.tv_no_item_hint);

        tvLastReward = findViewById(R.id.tv_last_reward);
        tvTaskTargetLeft = findViewById(R.id.tv_task_target_left);
        llReward = findViewById(R.id.ll_reward);
        ivLeader = findViewById(R.id.iv_leader);

        // The right-hand target label depends on the H5 version, using the same threshold of 300
        // that setData uses to choose the points unit.
        if (Global.getH5Version() >= 300) {
            tvTaskTargetRight.setText("积分奖励");
        } else {
            tvTaskTargetRight.setText("精力值奖励");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // viewDelegate is assigned only here, and infoUserTeam, getList and onResume all use it,
        // so this must have run before the first onResume.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("组队挑战");
        ivLeft.setOnClickListener(view -> {
            finish();
        });
        // Each entry point below logs the same properties to two analytics SDKs and then
        // navigates; logging happens only when user info is present, but navigation always
        // happens.
        llSearch.setOnClickListener(view -> {
            if (Global.getUserInfoBean() != null) {
                // The Umeng map carries user id, nickname and phone plus login, the 0/1 team flag
                // and, with a team, its name and id; the Zhuge payload below repeats only the
                // non-user fields.
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("login", 1);
                map.put("team", userTeamBean == null ? 0 : 1);
                if (userTeamBean != null) {
                    map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                    map.put("team_id", userTeamBean.getTeamInfo().getId());
                }
                MobclickAgent.onEventObject(mContext, "teamChallenge_teamStatus_search_click", map);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login", 1);
                    jsonObject.put("team", userTeamBean == null ? 0 : 1);
                    if (userTeamBean != null) {
                        jsonObject.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                        jsonObject.put("team_id", userTeamBean.getTeamInfo().getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(mContext, "组队挑战_队伍状态_搜索队伍_点击", jsonObject);
            }
            startActivity(new Intent(mContext, FreeTeamSearchActivity.class));
        });
        // Tapping the own-team card opens the team web page; it is only visible when userTeamBean
        // is set.
        llIsJoinTeam.setOnClickListener(view -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("login", 1);
                map.put("team", userTeamBean == null ? 0 : 1);
                if (userTeamBean != null) {
                    map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                    map.put("team_id", userTeamBean.getTeamInfo().getId());
                }
                MobclickAgent.onEventObject(mContext, "teamChallenge_teamStatus_teamCard_click", map);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login", 1);
                    jsonObject.put("team", userTeamBean == null ? 0 : 1);
                    if (userTeamBean != null) {
                        jsonObject.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                        jsonObject.put("team_id", userTeamBean.getTeamInfo().getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(mContext, "组队挑战_队伍状态_我的队伍_点击", jsonObject);
            }
            // The trailing 1 is passed through to WebActivityStartConstructor unchanged, matching
            // the create-team entry below.
            WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/freeCorps/#/team", 1);
        });
        llCreat.setOnClickListener(view -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("login", 1);
                map.put("team", userTeamBean == null ? 0 : 1);
                if (userTeamBean != null) {
                    map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                    map.put("team_id", userTeamBean.getTeamInfo().getId());
                }
                MobclickAgent.onEventObject(mContext, "teamChallenge_teamStatus_create_click", map);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login", 1);
                    jsonObject.put("team", userTeamBean == null ? 0 : 1);
                    if (userTeamBean != null) {
                        jsonObject.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                        jsonObject.put("team_id", userTeamBean.getTeamInfo().getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(mContext, "组队挑战_队伍状态_创建队伍_点击", jsonObject);
            }
            WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/freeCorps/#/", 1);
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        // Two columns of open teams; this adapter is filled only by getList.
        rcView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new FreeTeamAdapter(mContext);
        rcView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is looked up in the adapter's current data by position, so it reflects
                // whatever setNewData or addData last put there.
                FreeTeamBean freeTeamBean = (FreeTeamBean) adapter.getData().get(position);
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    map.put("login", 1);
                    map.put("team", userTeamBean == null ? 0 : 1);
                    if (userTeamBean != null) {
                        map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                        map.put("team_id", userTeamBean.getTeamInfo().getId());
                    }
                    MobclickAgent.onEventObject(mContext, "组队挑战_队伍列表_队伍卡片_点击", map);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("login", 1);
                        jsonObject.put("team", userTeamBean == null ? 0 : 1);
                        if (userTeamBean != null) {
                            jsonObject.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                            jsonObject.put("team_id", userTeamBean.getTeamInfo().getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(mContext, "组队挑战_队伍列表_队伍卡片_点击", jsonObject);
                }
                // The dialog gets the 0/1 team flag from userTeamBean and the tapped team's id
                // converted to Long; the last argument is always 0 from this screen.
                JoinTeamDialog dialog = new JoinTeamDialog(mContext, userTeamBean == null ? 0 : 1, Long.valueOf(freeTeamBean.getId()), 0);
                dialog.show();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request, and getList reads it again when the
                // response arrives to choose between appending and replacing.
                page++;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes getList replace the grid contents instead of appending.
                page = 0;
                getList();
            }
        });
        infoUserTeam();
        getList();
    }

    private void infoUserTeam() {
        // Each call attaches a new observer to the LiveData returned for this request, tied to
        // this activity's lifecycle.
        viewDelegate.infoUserTeam().observe(this, new Observer<ApiResponse<UserTeamBean>>() {
            @Override
            public void onChanged(ApiResponse<UserTeamBean> userTeamBeanApiResponse) {
                // A failed response and a successful one with no data are treated alike: both
                // clear userTeamBean and show the no-team layout.
                if (userTeamBeanApiResponse.isSuccess() && userTeamBeanApiResponse.getData() != null) {
                    userTeamBean = userTeamBeanApiResponse.getData();
                } else {
                    userTeamBean = null;
                }
                setData();
            }
        });
    }

    /**
     * Redraws the header from userTeamBean; called after every team-info response, so all
     * visibility states are set explicitly in both branches.
     */
    private void setData() {
        // Margin is set first so the scroll view's offset matches the title visibility chosen
        // below.
        setMargin();
        if (userTeamBean != null) {
            tvName.setText(userTeamBean.getTeamInfo().getTeamName());
            llTitle.setVisibility(View.GONE);
            llGuide.setVisibility(View.GONE);
            llIsJoinTeam.setVisibility(View.VISIBLE);
            // Layout manager and adapter are rebuilt on each pass, replacing any list from a
            // previous response.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rcTeam.setLayoutManager(linearLayoutManager);
            freeTeamAdapter = new TaskFreeTeamAdapter(mContext);
            rcTeam.setAdapter(freeTeamAdapter);
            // Only this challenge type changes the left label; other types leave whatever text the
            // label already has.
            if ("TRIP_TIMES".equals(userTeamBean.getTeamInfo().getChallengeType())) {
                tvTaskTargetLeft.setText("出行次数");
            }
            // The first member is drawn in the separate header slot with the captain icon; the
            // remaining members go into the horizontal list.
            UserTeamBean.TeamUserBean bean = userTeamBean.getTeamUser().get(0);
            GlideUtil.getInstance().loadCircleImage(ivTeamHead, bean.getAvatar(), mContext.getDrawable(R.drawable.ic_user_avatar_default_grey));
            if (bean.isCaptainFlag()) {
                ivLeader.setVisibility(View.VISIBLE);
            } else {
                ivLeader.setVisibility(View.GONE);
            }
            // Fill the remaining member slots (up to six) with placeholder entries
            int s = 6 - userTeamBean.getTeamUser().size();
            List<UserTeamBean.TeamUserBean> list = new ArrayList<>();
            list.addAll(userTeamBean.getTeamUser().subList(1, userTeamBean.getTeamUser().size()));
            for (int i = 0; i < s; i++) {
                UserTeamBean.TeamUserBean bean1 = new UserTeamBean.TeamUserBean();
                // Placeholders carry only a fixed marker string in the avatar field, which
                // TaskFreeTeamAdapter receives as ordinary item data.
                bean1.setAvatar("无人");
                list.add(bean1);
            }
            freeTeamAdapter.setNewData(list);
            // When isLastWeekChallenge is true the reward row stays hidden and the last-reward
            // line shows the team's found date instead of a result.
            if (userTeamBean.getTeamInfo().isLastWeekChallenge()) {
                llReward.setVisibility(View.INVISIBLE);
                tvLastReward.setText(userTeamBean.getTeamInfo().getFoundDate());
            } else {
                // A positive reward counts as last week's target being met; zero or less shows the
                // not-met text and hides the reward row.
                if (userTeamBean.getTeamInfo().getChallengeRewards() > 0) {
                    tvLastReward.setText("上周目标已完成");
                    llReward.setVisibility(View.VISIBLE);
                } else {
                    tvLastReward.setText("上周目标未完成");
                    llReward.setVisibility(View.INVISIBLE);
                }
            }
            // At version 300 or above the reward is shown as is with a points suffix; below that
            // it is divided by 1000 and shown with a kcal suffix.
            if (Global.getH5Version() >= 300) {
                tvPoints.setText(" " + userTeamBean.getTeamInfo().getChallengeRewards() + "点 ");
            } else {
                tvPoints.setText(" " + userTeamBean.getTeamInfo().getChallengeRewards() / 1000 + "kcal ");
            }
        } else {
            // No team: show the title and join/create guide and hide the team card; setMargin has
            // already added the 90dp top offset for this case.
            llTitle.setVisibility(View.VISIBLE);
            llGuide.setVisibility(View.VISIBLE);
            llIsJoinTeam.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run again on every resume, so team changes made on the web pages or in the
        // search screen show up on return; getList reloads from the first page.
        infoUserTeam();
        page = 0;
        getList();
    }

    private void getList() {
        // An empty keyword is passed, so this lists teams without a search filter, one page per
        // call.
        viewDelegate.teamSearch("", page).observe(this, new Observer<ApiResponse<List<FreeTeamBean>>>() {
            @Override
            public void onChanged(ApiResponse<List<FreeTeamBean>> listApiResponse) {
                // Both refresh and load-more indicators are stopped first, so the spinner ends
                // whatever the response outcome.
                finishLoad();

                // This PV event is logged on every list response, including pull-to-refresh and
                // load-more, and uses userTeamBean as it stands at that moment, which may still be
                // null if team info has not arrived yet.
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    map.put("login", 1);
                    map.put("team", userTeamBean == null ? 0 : 1);
                    if (userTeamBean != null) {
                        map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                        map.put("team_id", userTeamBean.getTeamInfo().getId());
                    }
                    MobclickAgent.onEventObject(mContext, "teamChallenge_PV", map);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("login", 1);
                        jsonObject.put("team", userTeamBean == null ? 0 : 1);
                        if (userTeamBean != null) {
                            jsonObject.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                            jsonObject.put("team_id", userTeamBean.getTeamInfo().getId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(mContext, "组队挑战PV", jsonObject);
                }

                // Failed responses and empty later pages leave the grid as it was; an empty first
                // page hides it.
                if (listApiResponse.isSuccess()) {
                    if (listApiResponse.getData().size() > 0 || page == 0) {
                        List<FreeTeamBean> list = listApiResponse.getData();
                        // Page 0 replaces the grid contents and makes it visible; later pages
                        // append after the existing items.
                        if (page == 0) {
                            if (list.size() <= 0) {
                                rcView.setVisibility(View.GONE);
                            } else {
                                adapter.setNewData(list);
                                rcView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adapter.addData(list);
                        }
                    }
                } else if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * The scroll view's top margin is 0dp when the user has a team and 90dp otherwise, converted
     * with dp2px; setData calls this on every redraw so the offset always matches the current team
     * state.
     */
    public void setMargin() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scroolView.getLayoutParams();
        if (userTeamBean != null) {
            mlp.topMargin = dp2px(0);
        } else {
            mlp.topMargin = dp2px(90);
        }
        // Layout params are set back onto the view so the changed margin is applied.
        scroolView.setLayoutParams(mlp);
    }

    /**
     * Calling both finish methods is harmless whichever gesture started the load, so getList does
     * not need to track which one is active.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

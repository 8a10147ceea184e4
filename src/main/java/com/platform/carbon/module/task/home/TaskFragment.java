/*
 * Runs the task tab. A pull-down header switches between a normal task view and an expanded mascot
 * space. Below it are sections for daily tasks, travel channels, a blind-box task, a team
 * challenge, a ranking preview, banners, a medal and rotating sayings. Nearly all content is
 * loaded by refreshData, which subscribes to LiveData from TaskViewDelegate, SignViewDelegate and
 * RankViewDelegate and reruns on resume, unhide, login, logout, refresh events and location
 * results. Click handlers mostly require login, record analytics through MobclickAgent and
 * ZhugeSDK, then open an activity, web page or dialog. Fields such as taskInfoBean, refreshTimes,
 * taskOver, noCType and userTeamBean carry loaded server state into those handlers.
 */
package com.platform.carbon.module.task.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.location.AMapLocation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mmin18.widget.RealtimeBlurView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CarbonTaskNAdapter;
import com.platform.carbon.adapter.RankTaskListAdapter;
import com.platform.carbon.adapter.TaskFreeTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SignItemBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.bean.UserTeamBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.dialog.AskConfirmDialog;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.BindCardDialog;
import com.platform.carbon.dialog.BlindRewardDialog;
import com.platform.carbon.dialog.BlindTaskDialog;
import com.platform.carbon.dialog.SignMedalDialog;
import com.platform.carbon.dialog.SignSuccessNDialog;
import com.platform.carbon.dialog.T3BindAskDialog;
import com.platform.carbon.dialog.T3BindRegistDialog;
import com.platform.carbon.dialog.T3BindResultDialog;
import com.platform.carbon.event.ChangeUserInfoEvent;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.action.ActionActivity;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.adapter.HighGiftAdapter;
import com.platform.carbon.module.personal.TeamCarbonActivity;
import com.platform.carbon.module.personal.UserSettingActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.module.rank.RankingActivity;
import com.platform.carbon.module.sign.SignViewDelegate;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.carbon.utils.AbScreenUtils;
import com.platform.carbon.utils.AnimationUtils;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.utils.PullScrollView;
import com.platform.carbon.view.MyNestedScrollView;
import com.platform.carbon.view.pullload.pullextend.ExtendListHeader;
import com.platform.carbon.view.pullload.pullextend.PullExtendLayout;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and adapters are created in initView and the view models in initData. initListener
 * attaches listeners to Carbonadapter and adapter2, so it needs initView to have run first.
 * refreshData dereferences viewDelegate and the views, so it must not run before both initView and
 * initData. The empty onTurn is the only part of PullScrollView.OnTurnListener used here.
 */
public class TaskFragment extends BaseFragment implements PullScrollView.OnTurnListener
{

    private ImageView rlBg;

    private RelativeLayout rlZhenbaoTitle;

    LinearLayout llSign;

    private LinearLayout llLogin, llSaying2;

    private MyNestedScrollView sSrollView;

    private RelativeLayout rlTitle;

    ExtendListHeader header;
    private RealtimeBlurView llRank;

    private CarbonTaskNAdapter Carbonadapter;

    private RelativeLayout rlZhenbaoZone, rlZhenbaoZone2;

    private RecyclerView rcHealthyWalk, rcTask;

    LinearLayout llSign2;

    private PullExtendLayout pullExtend;

    private TextView tvEnergy, tvPutDown, tvSign, tvName, tvSign2, tvName2, tvNew, tvSaying, tvSaying2, tvMedal, tvMedal2;

    private ImageView ivEnergy1, ivEnergy2, ivEnergy3, ivEnergy4, ivHead2, ivHead, ivRefresh, ivMedal, ivMedal2,
            ivNoTeamLeft, ivNoTeamRight, ivTeamHead, ivTaskTargetLeft, ivLeader, ivTaskTargetRight;

    private RelativeLayout rlBlind;

    private LinearLayout llEnergy, llName, llName2, llOtherTeam, llNoTeam, llIsTeam, llReward;

    private BannerViewPager<ActiviBean> mViewPager;

    private RecyclerView rcTeam,rcRanking;

    private UserExtraInfoViewDelegate userViewDelegate;

    private ImageView ivTopBg, ivPutDown, ivManghe, ivGoTask, ivSaying, ivZhenbaoTitle, ivEnter;

    private TextView tvMeirimanghe, tvPoints, tvTaskTargetLeft, tvKp, tvTaskTargetRight, tvKtitle, tvLastReward, tvMoreTeam, tvTeamName;

    private MMKV mmkv;

    TaskFreeTeamAdapter freeTeamAdapter;

    /**
     * Candidate vertical offsets in pixels for the blind-box bob animation. addShakeAnim picks one
     * at random, so each time the animation is set up the box bobs between 9.5 and 11.5 pixels.
     * The static constants below are compile-time constants, so they already hold their values
     * when this instance field is initialised.
     */
    private List<Float> mOffsets = Arrays.asList(ACCELERATE_DECELERATE_OFFSET, ACCELERATE_OFFSET, DECELERATE_OFFSET, LINEAR_OFFSET,
            LINEAR_OFFSET2, 11.0f, 11.5f);

    private Random mRandom = new Random();
    RankTaskListAdapter rankTaskListAdapter;
    private static final float ACCELERATE_DECELERATE_OFFSET = 10.0f;
    private static final float ACCELERATE_OFFSET = 9.5f;

    private static final float DECELERATE_OFFSET = 9.8f;
    private static final float LINEAR_OFFSET = 10.5f;
    private static final float LINEAR_OFFSET2 = 10.8f;
    List<SayingGetBean> sayList = new ArrayList<>();

    /**
     * Tracks whether the pull header is expanded into the mascot space. It is written by the
     * header's onChange callback and read by onLoginSuccess and onLoginOut, which decide from it
     * which sign and name rows, and the login prompt, to show.
     */
    boolean isPut;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            refreshData();
        }
    }

    @Override
    public int setLayoutViewId()
    {
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);
        return R.layout.fragment_task;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Kept as a field because onActivityResult passes the crop and image-picker results to this
     * dialog. It is only assigned when a travel channel with the card-binding channel is tapped,
     * so those results assume that dialog was opened first.
     */
    BindCardDialog bindCardDialog;

    @Override
    public void initView(View view, Bundle savedInstanceState)
    {
        header = (ExtendListHeader) view.findViewById(R.id.extend_header);
        sSrollView = (MyNestedScrollView) view.findViewById(R.id.scroll_view);
        rlBg = (ImageView) view.findViewById(R.id.iv_bg);
        rlZhenbaoTitle = (RelativeLayout) view.findViewById(R.id.rl_zhenbao_title);
        rlZhenbaoZone = (RelativeLayout) view.findViewById(R.id.rl_zhenbao_zone);
        rlZhenbaoZone2 = (RelativeLayout) view.findViewById(R.id.rl_zhenbao_zone2);
        llSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        llLogin = (LinearLayout) view.findViewById(R.id.ll_saying);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        llRank = (RealtimeBlurView) view.findViewById(R.id.blurview);
        llSign2 = (LinearLayout) view.findViewById(R.id.ll_sign2);
        pullExtend = (PullExtendLayout) view.findViewById(R.id.pull_extend);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
        tvMeirimanghe = (TextView) view.findViewById(R.id.tv_meirimanghe);
        ivManghe = (ImageView) view.findViewById(R.id.iv_manghe);
        ivTopBg = (ImageView) view.findViewById(R.id.iv_top_bg);
        ivPutDown = (ImageView) view.findViewById(R.id.iv_put_down);
        tvEnergy = (TextView) view.findViewById(R.id.tv_energy);
        tvPutDown = (TextView) view.findViewById(R.id.tv_put_down);
        tvSign = (TextView) view.findViewById(R.id.tv_sign);
        tvSign2 = (TextView) view.findViewById(R.id.tv_sign2);
        tvNew = (TextView) view.findViewById(R.id.tv_new);
        llEnergy = (LinearLayout) view.findViewById(R.id.ll_energy);
        ivEnergy1 = (ImageView) view.findViewById(R.id.iv_energy1);
        ivEnergy2 = (ImageView) view.findViewById(R.id.iv_energy2);
        ivEnergy3 = (ImageView) view.findViewById(R.id.iv_energy3);
        ivEnergy4 = (ImageView) view.findViewById(R.id.iv_energy4);
        ivGoTask = (ImageView) view.findViewById(R.id.iv_go_task);
        rcHealthyWalk = (RecyclerView) view.findViewById(R.id.rc_healthy_walk);
        rcTask = (RecyclerView) view.findViewById(R.id.rc_task);
        rlBlind = (RelativeLayout) view.findViewById(R.id.rl_blind);
        llName = (LinearLayout) view.findViewById(R.id.ll_name);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        llName2 = (LinearLayout) view.findViewById(R.id.ll_name2);
        ivHead2 = (ImageView) view.findViewById(R.id.iv_head2);
        tvName2 = (TextView) view.findViewById(R.id.tv_name2);
        mViewPager = (BannerViewPager<ActiviBean>) view.findViewById(R.id.banner_view);
        ivMedal = (ImageView) view.findViewById(R.id.iv_medal);
        tvMedal = (TextView) view.findViewById(R.id.tv_medal);
        ivMedal2 = (ImageView) view.findViewById(R.id.iv_medal2);
        tvMedal2 = (TextView) view.findViewById(R.id.tv_medal2);
        ivNoTeamLeft = (ImageView) view.findViewById(R.id.iv_no_team_left);
        ivNoTeamRight = (ImageView) view.findViewById(R.id.iv_no_team_right);
        llOtherTeam = (LinearLayout) view.findViewById(R.id.ll_other_team);
        llNoTeam = (LinearLayout) view.findViewById(R.id.ll_no_team);
        llIsTeam = (LinearLayout) view.findViewById(R.id.ll_is_join_team);
        ivTeamHead = (ImageView) view.findViewById(R.id.iv_team_head);
        rcTeam = (RecyclerView) view.findViewById(R.id.rc_team);
        tvPoints = (TextView) view.findViewById(R.id.tv_points);
        ivTaskTargetLeft = (ImageView) view.findViewById(R.id.iv_task_target_left);
        tvKp = (TextView) view.findViewById(R.id.tv_k_p);
        tvTaskTargetLeft = (TextView) view.findViewById(R.id.tv_task_target_left);
        ivTaskTargetRight = (ImageView) view.findViewById(R.id.iv_task_target_right);
        tvTaskTargetRight = (TextView) view.findViewById(R.id.tv_task_target_right);
        tvKtitle = (TextView) view.findViewById(R.id.tv_k_title);
        ivLeader = (ImageView) view.findViewById(R.id.iv_leader);
        tvLastReward = (TextView) view.findViewById(R.id.tv_last_reward);
        tvMoreTeam = (TextView) view.findViewById(R.id.tv_more_team);
        tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
        llReward = (LinearLayout) view.findViewById(R.id.ll_reward);
        rcRanking=(RecyclerView) view.findViewById(R.id.rc_ranking);
        // Both mascot-space zones start fully transparent and only the first is visible. The
        // header's onChange callback then drives their alpha and switches the second zone on while
        // the header is expanded.
        rlZhenbaoZone.setVisibility(View.VISIBLE);
        rlZhenbaoZone2.setVisibility(View.GONE);
        rlZhenbaoZone.setAlpha(0);
        rlZhenbaoZone2.setAlpha(0);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcTeam.setLayoutManager(manager);
        freeTeamAdapter = new TaskFreeTeamAdapter(mContext);
        rcTeam.setAdapter(freeTeamAdapter);

        header.setListener(new ExtendListHeader.PutChange()
        {
            @Override
            public void onLogin()
            {
                login();
            }

            @Override
            public void onChange(final boolean isPut, float fraction)
            {
                if (isPut == false)
                {
                    rlZhenbaoZone2.setVisibility(View.GONE);
                }
                else
                {
                    rlZhenbaoZone2.setVisibility(View.VISIBLE);
                }
                // The flag is stored on the fragment before it is passed to the scroll view.
                // onLoginSuccess and onLoginOut read the stored value later to restore the
                // matching layout.
                TaskFragment.this.isPut = isPut;
                sSrollView.setTop(TaskFragment.this.isPut);
                rlZhenbaoTitle.setAlpha(fraction);
                rlZhenbaoZone.setAlpha(1 - fraction);
                rlZhenbaoZone2.setAlpha(1 - fraction);

                if (isPut == true)
                {
                    ivPutDown.setBackgroundResource(R.mipmap.ic_task_putup);
                    tvPutDown.setText("上滑返回");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "mission_space_entrance_click", map);
                        JSONObject json = new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_进入_滑动", json);
                    }
                    llSign.setVisibility(View.GONE);
                    llSign2.setVisibility(View.VISIBLE);
                    llName.setVisibility(View.GONE);
                    llName2.setVisibility(View.VISIBLE);
                    // Reports that the mascot space was viewed. steryOperete then reloads the
                    // blind-box task, so a task that counts this view updates its state right
                    // away.
                    steryOperete("VIEW_BEAR_SPACE");
                }
                else
                {
                    ivPutDown.setBackgroundResource(R.mipmap.ic_task_putdown);
                    tvPutDown.setText("下拉领好礼");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "mission_space_quit_click", map);
                        JSONObject json = new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_退出_滑动", json);
                    }
                    llSign.setVisibility(View.VISIBLE);
                    llSign2.setVisibility(View.GONE);
                    llName.setVisibility(View.VISIBLE);
                    llName2.setVisibility(View.GONE);
                }
                // Applied last, so for a logged-out user it overrides the visibility set by either
                // branch above and hides all sign and name rows.
                if (!Global.isLogin())
                {
                    llSign.setVisibility(View.GONE);
                    llSign2.setVisibility(View.GONE);
                    llName.setVisibility(View.GONE);
                    llName2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPut(boolean isPut)
            {
                if (isPut)
                {
                    AnimationUtils.showAndHiddenAnimation(ivTopBg, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                    if (!Global.isLogin())
                    {
                        login();
                    }
                }
                else
                {
                    AnimationUtils.showAndHiddenAnimation(ivTopBg, AnimationUtils.AnimationState.STATE_SHOW, 500);
                }
            }
        });
        // The saying row doubles as a login entry while logged out. It does nothing once logged
        // in, when setSaying shows the second saying row instead. The value passed to loginEnter
        // is a source code whose meaning is defined in the base class.
        llLogin.setOnClickListener(view1 -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
            }
        });
        // The banner auto-scrolls every 2000 ms with a 500 ms transition. The loop is started in
        // onResume and stopped in onPause, and the lifecycle registry ties it to this fragment.
        // Page changes are recorded as analytics only when user info is present.
        mViewPager.setLifecycleRegistry(getLifecycle()).setAdapter(new HighGiftAdapter(mContext)).setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500).setInterval(2000).setIndicatorMargin(0, 0, 0, 4)
                .setIndicatorHeight(AbScreenUtils.dp2px(mContext, 5.0f))
                .setIndicatorSliderWidth(AbScreenUtils.dp2px(mContext, 5.0f), AbScreenUtils.dp2px(mContext, 5.0f))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        super.onPageSelected(position);
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(mContext, "mission_banner_slides", map);
                            JSONObject json = new JSONObject();
                            ZhugeSDK.getInstance().track(mContext, "任务_banner_滑动", json);
                        }
                    }
                }).setIndicatorSliderColor(getResources().getColor(R.color.gray_80_ffff), getResources().getColor(R.color.white)).create();
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcHealthyWalk.setLayoutManager(manager1);
        // adapter2 and Carbonadapter must exist before initListener runs, because it attaches item
        // click listeners to both.
        adapter2 = new TaskPublicAdapterN(mContext);
        rcHealthyWalk.setAdapter(adapter2);
        rcTask.setLayoutManager(new LinearLayoutManager(mContext));
        Carbonadapter = new CarbonTaskNAdapter(mContext);
        rcTask.setAdapter(Carbonadapter);

        // Shows the newcomer guide unless the stored flag is exactly 1; a missing flag reads as
        // -1. showGuideView calls mainActivity, so setAc must have been called before initView on
        // a first launch.
        if (isJump != 1) {
            showGuideView();
        }
        ivSaying = (ImageView) view.findViewById(R.id.iv_saying);
        ivZhenbaoTitle = (ImageView) view.findViewById(R.id.iv_zhenbao_title);
        llSaying2 = (LinearLayout) view.findViewById(R.id.ll_saying2);

        LinearLayout ll_cloth = (LinearLayout) view.findViewById(R.id.ll_cloth);
        LinearLayout ll_qingmiao = (LinearLayout) view.findViewById(R.id.ll_qingmiao);
        LinearLayout ll_jump = (LinearLayout) view.findViewById(R.id.ll_jump);
        tvSaying = (TextView) view.findViewById(R.id.tv_saying);
        tvSaying2 = (TextView) view.findViewById(R.id.tv_saying2);
        ivEnter = (ImageView) view.findViewById(R.id.ic_enter);


        // The three mascot-space shortcuts share one pattern: when logged out they open login and
        // stop, otherwise they record analytics (only when user info exists) and then navigate.
        ll_cloth.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_space_wardrobe_click", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_衣柜_点击", json);
            }
            mContext.startActivity(new Intent(mContext, ZhenbaoClothActivity.class));
        });
        ll_qingmiao.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_space_qingmiao_click", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_青苗行动_点击", json);
            }
            mContext.startActivity(new Intent(mContext, ActionActivity.class));
        });
        ll_jump.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_space_skippity_click", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_跳跳棋_点击", json);
            }
            WebActivityStartConstructor.startJump((Activity) mContext);
        });

        llName.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            mContext.startActivity(new Intent(mContext, MedalActivity.class));
        });
        llName2.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            mContext.startActivity(new Intent(mContext, MedalActivity.class));
        });


        tvMoreTeam.setOnClickListener(v -> {
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            // noCType is true by default and is replaced by the team service's enable flag in
            // infoUserTeam. While it is false, the team screens are blocked with a toast saying
            // the challenge is being settled.
            if (!noCType)
            {
                ToastUtil.showText(mContext, "挑战赛结算中，请稍后进入");
                return;
            }
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_teamChallenge_more_click", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_挑战赛_更多队伍_点击", json);
            }
            mContext.startActivity(new Intent(mContext, FreeTeamActivity.class).putExtra("bean", userTeamBean));
        });
        // Unlike tvMoreTeam, the analytics event here is recorded before the login check. It is
        // therefore sent even when the tap ends in the login flow, as long as user info is
        // present.
        llNoTeam.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_teamChallenge_joinTeam_click", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_挑战赛_加入队伍_点击", json);
            }
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            if (!noCType)
            {
                ToastUtil.showText(mContext, "挑战赛结算中，请稍后进入");
                return;
            }
            mContext.startActivity(new Intent(mContext, FreeTeamActivity.class).putExtra("bean", userTeamBean));
        });
        // This row is only made visible by the success branch of infoUserTeam, which also sets
        // userTeamBean. The failure branch hides it and clears the bean, so the team info read
        // below is present whenever the row can be tapped.
        llIsTeam.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("login", 1);
                map.put("team", 1);
                map.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                map.put("team_id", userTeamBean.getTeamInfo().getId());
                MobclickAgent.onEventObject(mContext, "mission_teamChallenge_teamCard_click", map);
                JSONObject json = new JSONObject();
                try {
                    json.put("login", 1);
                    json.put("team", 1);
                    json.put("team_name", userTeamBean.getTeamInfo().getTeamName());
                    json.put("team_id", userTeamBean.getTeamInfo().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(mContext, "任务_挑战赛_我的队伍_点击", json);
            }
            if (!Global.isLogin())
            {
                loginEnter(6);
                login();
                return;
            }
            if (!noCType)
            {
                ToastUtil.showText(mContext, "挑战赛结算中，请稍后进入");
                return;
            }
            WebActivityStartConstructor.start((Activity) mContext,
                    "https://cdn.carbon.example/file/h5/qtxFreeCorps/#/team", 1);
        });
        addShakeAnim(ivManghe);
    }

    /**
     * Rebuilds the ranking preview and the entry image. refreshData calls it on every refresh, and
     * each call makes a new RankTaskListAdapter and adds new observers.
     */
    private void initRanking() {
       rankTaskListAdapter = new RankTaskListAdapter(mContext);
       rcRanking.setLayoutManager(new LinearLayoutManager(mContext));
        rcRanking.setAdapter(rankTaskListAdapter);
       // Requests the first ranking page with the parameters shown. Only the leaderboard list is
       // used; the caller's own entry is read into myEnerRank but never displayed.
       rankViewDelegate.getRankPageInfo("01", "all", -1, 0).observe(this, rst -> {
           if (rst.isSuccess() && rst.getData() != null) {
               EnergyRankPageBean pageBean = rst.getData();
               EnergyRankBean myEnerRank = pageBean.getLeaderboard();
               List<EnergyRankBean> leaderboards = pageBean.getLeaderboards();
               if (leaderboards != null && leaderboards.size() > 0) {
                   // Caps the preview at six rows. For example, 10 entries show the first 6 and 3
                   // entries show all 3. An empty or null list leaves the previous adapter
                   // contents in place.
                   rankTaskListAdapter.setDataList(leaderboards.subList(0, Math.min(6, leaderboards.size())));
               }

           }
       });

        // Shows only the first returned activity as a rounded image with radius 30, and hides the
        // image when the list is empty. The success flag is not checked, so this relies on getData
        // returning a non-null list.
        viewDelegate.getActiviList("actExt","1").observe(this, rst -> {
            if(rst.getData() != null && rst.getData().size()>0){
                ivEnter.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().loadRoundImage(ivEnter,rst.getData().get(0).getImage(),30);
                ivEnter.setOnClickListener(v->{
                    SwitchHelper.Instance().switchTask(mContext, rst.getData().get(0));
                });
            }else {
                ivEnter.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the blind-box image bob up and down for as long as the fragment lives. A random
     * direction picks whether it moves up first or down first, and one full cycle takes 1800 ms at
     * constant speed.
     */
    private void addShakeAnim(View animTarget) {
        // For example, an offset of 10.5 animates translationY from getY() minus 10.5 to getY()
        // plus 10.5 and back, or the mirror of that.
        float offsetY = mOffsets.get(mRandom.nextInt(mOffsets.size()));
        ObjectAnimator translationDown;
        if (mRandom.nextBoolean()) {
            translationDown = ObjectAnimator.ofFloat(animTarget, "translationY", animTarget.getY() - offsetY, animTarget.getY() + offsetY,
                    animTarget.getY() - offsetY);
        }
        else {
            translationDown = ObjectAnimator.ofFloat(animTarget, "translationY", animTarget.getY() + offsetY, animTarget.getY() - offsetY,
                    animTarget.getY() + offsetY);
        }
        translationDown.setDuration(1800);
        translationDown.setInterpolator(new LinearInterpolator());
        // RESTART with INFINITE repeats the same up-down-up keyframes endlessly. Because each
        // cycle ends where it began, there is no visible jump between cycles.
        translationDown.setRepeatMode(ObjectAnimator.RESTART);
        translationDown.setRepeatCount(ObjectAnimator.INFINITE);
        translationDown.start();
    }

    /**
     * Guide flag read from MMKV under the jump key. Any value other than 1, including -1 when it
     * was never written, means the guide is still due.
     */
    private int isJump;

    /**
     * Loads an animated GIF whose file name comes from getTime's time-of-day state. The default
     * mascot image is used both while loading and on failure.
     */
    public void setZhenbaoStatus(String url)
    {
        Glide.with(mContext).asGif()
                .load("https://assets.carbon.example/qtx/assets/" + url + ".gif")
                .apply(RequestOptions.errorOf(R.mipmap.zhenbao_defaut)
                        .placeholder(R.mipmap.zhenbao_defaut))
                .into(ivZhenbaoTitle);
    }

    /**
     * Ignores dx and always loads the same working animation, with no placeholder or error image.
     */
    public void setZhenbaoStatus(int dx)
    {
        Glide.with(mContext).asGif()
                .load("https://assets.carbon.example/qtx/assets/" + "active_work" + ".gif")
                .into(ivZhenbaoTitle);
    }

    @Override
    public void initData()
    {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        signViewDelegate = ViewModelProviders.of(this).get(SignViewDelegate.class);
        rankViewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        userViewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        locationManager = new AMapLocationManager(mContext);
        locationCallback = new MyLocationCallback();
        if (AndPermission.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            locationManager.startLocationOnce(locationCallback);

        }
        else
        {
            locationManager.startLocationOnce(locationCallback);
        }

        // Logged-out users get the login prompt with the sign and name rows hidden. Logged-in
        // users get their name and avatar filled in by refreshUserInfo, which needs non-null user
        // info.
        if (!Global.isLogin())
        {
            llName.setVisibility(View.GONE);
            llSign.setVisibility(View.GONE);
            llName2.setVisibility(View.GONE);
            llSign2.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshUserInfo();
        }
    }

    /**
     * Records the sign-in click event, then asks for the identity check. identityObserver either
     * signs in or prompts for real-name verification.
     */
    private void checkRealName()
    {
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "任务_顶部_签到_点击", map);
        }
        userViewDelegate.getIdentity().observe(this, identityObserver);
    }

    /**
     * Reacts to the identity check. On success it goes straight to sign; on failure it offers a
     * dialog whose confirm button opens the real-name web page. The progress dialog is hidden in
     * both cases.
     */
    private Observer<ApiResponse<Object>> identityObserver = new Observer<ApiResponse<Object>>()
    {
        @Override
        public void onChanged(ApiResponse<Object> rst)
        {
            ProgressDialog.hide();
            if (rst.isSuccess())
            {
                sign();
            }
            else
            {
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener()
                {
                    @Override
                    public void onClick(View viewHint, String content)
                    {

                        WebActivityStartConstructor.start((Activity) mContext,
                                "https://cdn.carbon.example/file/202206/carbonExchange/#/realNameAuthentication", 0);
                    }
                }, "实名认证提示", "本次签到含有特殊奖励，需要实名认证后才能领取哦~", "暂不认证", "去认证").show();
            }
        }
    };
    /**
     * Holds the identity flag from today's entry of the last sign info response. It stays empty
     * until signInfo returns a list with an entry marked as today.
     */
    String identityFlag = "";

    private void sign()
    {
        signViewDelegate.sign().observe(this, signResultObserver);
    }

    /**
     * Handles the sign result. On success it shows the prize dialog and reloads sign info; on
     * failure it shows the server message as a toast.
     */
    private Observer<ApiResponse<SignResultBean>> signResultObserver = rst -> {

        ProgressDialog.hide();
        if (rst.isSuccess() && rst.getData() != null)
        {
            SignResultBean bean = rst.getData();
            // A null prize or unit is treated as an empty string. For example, prize "5" with unit
            // "g" gives "5g", and prize "5" with a null unit gives "5".
            String prize = new String(bean.getPrize() == null ? "" : bean.getPrize())
                    .concat(bean.getUnit() != null ? bean.getUnit() : "");

            SignSuccessNDialog mSignNSuccessDialog = new SignSuccessNDialog(mContext, prize, rst.getData().getUrmPrize());
            // Closing the success dialog calls upMedalStatus(1). That compares the medal progress
            // with the status saved by refreshData and may offer the medal that was just earned.
            mSignNSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upMedalStatus(1);
                }
            });
            mSignNSuccessDialog.show();
            signInfo();
        }
        else
        {
            ToastUtil.showText(mContext, rst.getMessage());
        }
    };

    /**
     * Looks through the sign-in day list for today's entry and copies its identity flag. If no
     * entry is marked as today, the previous value is kept. The success flag is checked, but the
     * data is assumed to be non-null.
     */
    public void signInfo()
    {

        signViewDelegate.getSignInfo().observe(this, rst -> {
            if (rst.isSuccess())
            {
                for (SignItemBean item : rst.getData().getSignInDayList())
                {
                    if (item.isToday())
                    {
                        identityFlag = item.getIdentityFlag();
                    }
                }

            }
        });
    }

    boolean isSign;

    BlindTaskDialog blindTaskDialog;

    /**
     * Nonzero means the daily blind-box refresh has been used. ivRefresh blocks further refreshes
     * while it is above 0, and initBlindTask forces it to 1 for finished tasks or any nonzero
     * server count.
     */
    int refreshTimes;

    /**
     * Chooses the mascot animation from the device's local time and weekday. Weekends use leisure
     * states where weekdays use work states. month and day are computed but not used.
     */
    public void getTime()
    {
        Calendar instance = Calendar.getInstance();
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int time = instance.get(Calendar.HOUR_OF_DAY);
        int min = instance.get(Calendar.MINUTE);
        // Calendar numbers the days from 1 (Sunday) to 7 (Saturday), so the checks week == 7 ||
        // week == 1 below mean Saturday or Sunday.
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // Every hour from 0 to 23 has a case, so some animation is always loaded. Hours 0 to 5 and
        // 22 to 23 always get the sleep animation.
        switch (time)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 22:
            case 23:

                setZhenbaoStatus("active_sleep");
                break;
            // At 6 o'clock weekends still sleep while weekdays show the tired animation. From 7
            // o'clock the tired animation applies every day.
            case 6:
                if (week == 7 || week == 1)
                {
                    setZhenbaoStatus("active_sleep");
                }
                else
                {
                    setZhenbaoStatus("active_tired");
                }
                break;
            case 7:
                setZhenbaoStatus("active_tired");

                break;
            case 8:
            case 9:
            case 10:
                if (week == 7 || week == 1)
                {
                    setZhenbaoStatus("active_basketball");
                }
                else
                {
                    setZhenbaoStatus("active_work");

                }
                break;
            // Hours 11, 17, 18 and 19 split at minute 30. For example, Saturday 11:45 reaches the
            // else branch and gets the eating animation, while Wednesday 11:10 gets the working
            // animation.
            case 11:
                if (min < 30)
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_basketball");
                    }
                    else
                    {
                        setZhenbaoStatus("active_work");
                    }
                }
                else
                {
                    setZhenbaoStatus("active_eat");

                }
                break;
            case 12:

                setZhenbaoStatus("active_eat");
                break;
            case 13:
            case 14:
            case 15:
            case 16:

                if (week == 7 || week == 1)
                {
                    setZhenbaoStatus("active_shopping");
                }
                else
                {
                    setZhenbaoStatus("active_work_afternoon");

                }
                break;
            case 17:
                if (min < 30)
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_shopping");
                    }
                    else
                    {
                        setZhenbaoStatus("active_work_afternoon");
                    }
                }
                else
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_eat");
                    }
                    else
                    {
                        setZhenbaoStatus("active_no_work");
                    }

                }
                break;

            case 18:
                if (min < 30)
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_eat");
                    }
                    else
                    {
                        setZhenbaoStatus("active_no_work");
                    }
                }
                else
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_lieflat");
                    }
                    else
                    {
                        setZhenbaoStatus("active_no_work");
                    }
                }
                break;

            case 19:
                if (min < 30)
                {
                    if (week == 7 || week == 1)
                    {
                        setZhenbaoStatus("active_lieflat");
                    }
                    else
                    {
                        setZhenbaoStatus("active_no_work");
                    }
                }
                else
                {
                    setZhenbaoStatus("active_lieflat");
                }
                break;
            case 20:
            case 21:
                setZhenbaoStatus("active_lieflat");
                break;

        }
    }

    /**
     * Content is shown only for logged-in users; an empty string hides the saying row. Logged-out
     * users always see the login prompt with its fixed text, whatever content is passed. content
     * must not be null.
     */
    public void setSaying(String content)
    {
        if (Global.isLogin())
        {
            llLogin.setVisibility(View.GONE);
            if (content.equals(""))
            {
                llSaying2.setVisibility(View.GONE);
            }
            else
            {
                llSaying2.setVisibility(View.VISIBLE);
                tvSaying2.setText(content);
            }
        }
        else
        {
            llSaying2.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
            tvSaying.setText("登录有海量福利哦");
        }
    }

    /**
     * The two timers alternate, each starting the other when it finishes. They are created by
     * textSaying and cancelled when the view is destroyed.
     */
    CountDownTimer countTimer1;
    CountDownTimer countTimer2;

    @Override
    public void onResume()
    {
        super.onResume();
        if (mViewPager != null)
        {
            mViewPager.startLoop();
        }
        refreshData();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mViewPager != null)
        {
            mViewPager.stopLoop();
        }
    }

    int status;

    @Override
    public void initListener()
    {
        super.initListener();
        // Both sign rows open the same sign-in web page once the user is logged in. The click is
        // recorded in ZhugeSDK only; checkRealName is not used on this path.
        llSign.setOnClickListener(v -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "任务_顶部_签到_点击", json);
            WebActivityStartConstructor.start((Activity) mContext,
                    "https://cdn.carbon.example/file/h5/qtxSignInCenter", 1);

        });
        llSign2.setOnClickListener(v -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "任务_臻宝空间_去签到_点击", json);
            WebActivityStartConstructor.start((Activity) mContext,
                    "https://cdn.carbon.example/file/h5/qtxSignInCenter", 1);
        });

        // Analytics is recorded before the login check, as in the team rows. Logged-in users go to
        // the ranking screen and others to login.
        llRank.setOnClickListener(v -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "任务_排行榜_点击", map);
                JSONObject json = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "任务_排行榜_点击", json);
            }
            if (Global.isLogin())
            {
                startActivity(new Intent(mContext, RankingActivity.class));
            }
            else
            {
                loginEnter(9);
                login();
            }
        });
        // Only one blind-box refresh is allowed per day. refreshTimes comes from the server, and
        // initBlindTask forces it to 1 once any refresh was used or the task is finished.
        ivRefresh.setOnClickListener(v -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (refreshTimes > 0)
            {
                ToastUtil.showText(mContext, "每日只能刷新一次任务哦");
                return;
            }
            refreshBlind();
        });
        // The box opens the reward draw when there is no task or the task state is not "0", that
        // is when it is finished or already opened. A pending task shows the task dialog instead,
        // which offers to go to the task or to refresh it.
        ivManghe.setOnClickListener(v -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (taskInfoBean == null || !taskInfoBean.getState().equals("0"))
            {
                getBlindReward();
                return;
            }
            // The dialog reports 0 for going to the task and 1 for refreshing it; any other value
            // is ignored. refreshTimes is passed in so the dialog can show whether a refresh is
            // still available.
            blindTaskDialog = new BlindTaskDialog(mContext, taskInfoBean.getTaskName(), refreshTimes,
                    new OnDialogListener.OnIntListener()
                    {
                        @Override
                        public void onClick(int num)
                        {
                            if (num == 0)
                            {
                                taskJump();
                            }
                            else if (num == 1)
                            {
                                refreshBlind();
                            }
                        }
                    });
            blindTaskDialog.show();
        });
        // taskOver is set by initBlindTask for states "1" and "2". In those states this button
        // only shows a toast saying the task is already complete.
        ivGoTask.setOnClickListener(v -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (taskOver)
            {
                ToastUtil.showText(mContext, "任务已经完成啦");
                return;
            }

            taskJump();

        });

        // Items are travel channels. A tap acts only when the channel's auth flag is "N"; other
        // items do nothing when logged in. Logged-out users are sent to login with source code 10.
        Carbonadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CarbonFootBean.ChannelListBean data = (CarbonFootBean.ChannelListBean) adapter.getData().get(position);

                if (Global.isLogin()) {
                    // The analytics tag is chosen by substrings of the channel name. When no
                    // substring matches, the tag stays empty and no event is sent.
                    if (data.getAuthFlag().equals("N")) {
                        String tag = "";
                        if (data.getChannelName().contains("地铁")) {
                            tag = "任务_交通出行_青岛地铁_点击";
                        } else if (data.getChannelName().contains("琴岛通")) {
                            tag = "任务_交通出行_琴岛通_点击";
                        } else if (data.getChannelName().contains("骑行")) {
                            tag = "任务_交通出行_哈啰骑行_点击";
                        } else if (data.getChannelName().contains("T3")) {
                            tag = "任务_交通出行_T3出行_点击";
                        }

                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            if (tag.length() > 0) {
                                MobclickAgent.onEventObject(mContext, tag, map);
                                JSONObject json = new JSONObject();
                                ZhugeSDK.getInstance().track(mContext, tag, json);
                            }
                        }

                        // The card-binding channel opens a dialog owned by this fragment, which
                        // later receives image results through onActivityResult. The taxi channel
                        // asks for confirmation first and then calls t3Auth with the item's title
                        // and jump URL.
                        if (data.getChannel().equals("qinDaoTong")) {
                            bindCardDialog = new BindCardDialog((BaseActivity) getActivity(), TaskFragment.this);
                            bindCardDialog.show(getActivity().getSupportFragmentManager(), "Commm");
                        } else if (data.getChannel().equals("t3Taxi")) {

                            T3BindAskDialog dialog = new T3BindAskDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(final int num) {
                                    if (num == 1) {
                                        ProgressDialog.show(mContext);
                                        t3Auth(data.getAlertTitle(), data.getJumpUrl());
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // The metro channel first checks that the metro app's package is
                            // installed and shows a prompt if it is not. Only then, as for every
                            // other channel, does SwitchHelper route the item.
                            if (data.getChannelName().contains("地铁") && !isAppInstalled(mContext, "com.sdjictec.qdmetro")) {
                                new AskConfirmDialog(mContext, "未安装青岛地铁APP，请下载并安\n装后再进行授权")
                                        .show();
                                return;
                            }
                            SwitchHelper.Instance().switchTask(mContext, data);
                        }
                    }
                } else {
                    loginEnter(10);
                    login();
                }
            }
        });

        // Daily task tap: tags the event from the task title text, then always calls parseData, so
        // the task opens whether or not user info is present. Without user info, loginEnter(7) is
        // recorded but login is not started here.
        adapter2.setOnItemClickListener(new TaskPublicAdapterN.OnItemClickListener()
        {

            @Override
            public void onItemClick(final EnergyTaskPublicBean energyTaskPublicBean) {
                if (energyTaskPublicBean == null) {
                    return;
                }
                String tag = "";
                if (energyTaskPublicBean.getTaskTitle().contains("答题")) {
                    tag = "任务_每日任务_参与答题_点击";
                } else if (energyTaskPublicBean.getTaskTitle().contains("签到")) {
                    tag = "任务_每日任务_前往签到_点击";
                } else if (energyTaskPublicBean.getTaskTitle().contains("行走")) {
                    tag = "任务_每日任务_同步行走_点击";
                } else if (energyTaskPublicBean.getTaskTitle().contains("分享")) {
                    tag = "任务_每日任务_分享APP_点击";
                }
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    if (tag.length() > 0) {
                        MobclickAgent.onEventObject(mContext, tag, map);
                        JSONObject json = new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, tag, json);
                    }
                }else {
                    loginEnter(7);
                }
                parseData(energyTaskPublicBean);
            }

            @Override
            public void onFunctionClick(final EnergyTaskPublicBean energyTaskPublicBean)
            {

            }
        });
        header.setLoginClick(new ExtendListHeader.LoginClick()
        {
            @Override
            public void onClick()
            {
                loginEnter(6);
                login();
            }
        });
    }

    /**
     * Routes the pending blind-box task to the screen that completes it, based on the task id.
     * Unknown ids do nothing. The mall and carbon-assets cases also report the view through
     * steryOperete, which refreshes the blind-box state.
     */
    private void taskJump()
    {
        if (!Global.isLogin()) {
            login();
            return;
        }
        if (taskInfoBean == null)
        {
            return;
        }
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "任务_盲盒_去完成_点击", map);
            JSONObject json = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "任务_盲盒_去完成_点击", json);
        }
        switch (taskInfoBean.getTaskId())
        {
            case "EXCHANGE_MONEY":
            case "EXCHANGE_ENERGY":
            case "EXCHANGE_CARBON":
                WebActivityStartConstructor.startToConvert((Activity) mContext);
                break;
            case "LC_DICE":
                WebActivityStartConstructor.startJump((Activity) mContext);
                break;
            case "SEEDLING":
                mContext.startActivity(new Intent(mContext, ActionActivity.class));
                break;
            // Switches the main activity to another entry through mainActivity. mainActivity is
            // only set by setAc, so this case needs the host to have called setAc.
            case "VIEW_MALL":
                steryOperete("VIEW_MALL");
                mainActivity.initEnter(6);
                break;
            // Reports the view and then loads the user's teams. myTeamObserver opens the team
            // carbon screen in one of two modes, depending on whether the user already has a team.
            case "VIEW_CARBON_ASSETS":
                steryOperete("VIEW_CARBON_ASSETS");
                getTeamStatus();

                break;
            case "COLLECT_DATA":
                ToastUtil.showText(mContext, "在首页收集气泡可领取");
                break;
            case "NICKNAME":
                UserSettingActivity.start((Activity) mContext);
                break;
            case "AVATAR":
                UserSettingActivity.start((Activity) mContext);
                break;
            case "IDENTITY":
                WebActivityStartConstructor.start((Activity) mContext,
                        "https://cdn.carbon.example/file/202206/carbonExchange/#/realNameAuthentication", 0);
                break;
            case "SHARE":
                WebActivityStartConstructor.start((Activity) mContext,
                        "https://cdn.carbon.example/file/h5/qtxShareNew/#/htxShare", 1);
                break;
        }
    }

    UserTeamBean userTeamBean;

    /**
     * Fills the team challenge card. A successful response with data shows the joined-team card;
     * anything else shows the join-team card and clears userTeamBean. In both paths noCType takes
     * the server's enable flag whenever data is present.
     */
    private void infoUserTeam()
    {
        viewDelegate.infoUserTeam().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null)
            {

                userTeamBean = rst.getData();
                llIsTeam.setVisibility(View.VISIBLE);
                llNoTeam.setVisibility(View.GONE);
                noCType = rst.getData().isEnableTeam();

                if ("TRIP_TIMES".equals(rst.getData().getTeamInfo().getChallengeType()))
                {
                    tvTaskTargetLeft.setText("出行次数");
                }
                tvTeamName.setText(rst.getData().getTeamInfo().getTeamName());
                // The first team user fills the head avatar and leader badge, and the rest go to
                // the horizontal list. The code therefore requires at least one team user; an
                // empty list would throw here.
                UserTeamBean.TeamUserBean bean = rst.getData().getTeamUser().get(0);
                GlideUtil.getInstance().loadCircleImage(ivTeamHead, bean.getAvatar(),
                        mContext.getDrawable(R.drawable.ic_user_avatar_default_grey));
                if (bean.isCaptainFlag())
                {
                    ivLeader.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivLeader.setVisibility(View.GONE);
                }
                // Pads the horizontal list with placeholder members so the team always shows six
                // seats. For example, 3 members give 2 real entries plus 3 placeholders, and 5 in
                // all beside the head. With more than 6 members num is negative and no
                // placeholders are added.
                int num = 6 - rst.getData().getTeamUser().size();
                List<UserTeamBean.TeamUserBean> list = new ArrayList<>();
                list.addAll(rst.getData().getTeamUser().subList(1, rst.getData().getTeamUser().size()));

                for (int i = 0; i < num; i++)
                {
                    UserTeamBean.TeamUserBean addBean = new UserTeamBean.TeamUserBean();
                    addBean.setAvatar("无人");
                    list.add(addBean);
                }
                freeTeamAdapter.setNewData(list);
                // During a team's first challenge week the reward row is hidden and a date from
                // the team info takes the label's place. Otherwise the label reports whether last
                // week's target was met, and the reward row is shown only when rewards are
                // positive.
                if (rst.getData().getTeamInfo().isLastWeekChallenge())
                {
                    llReward.setVisibility(View.INVISIBLE);
                    tvLastReward.setText(rst.getData().getTeamInfo().getFoundDate());
                }
                else
                {
                    if (rst.getData().getTeamInfo().getChallengeRewards() > 0)
                    {
                        tvLastReward.setText("上周目标已完成");
                        llReward.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tvLastReward.setText("上周目标未完成");
                        llReward.setVisibility(View.INVISIBLE);
                    }
                }
                // The H5 version decides the reward unit. Version 300 and later shows the raw
                // reward in points; older versions divide it by 1000 and label it as calories.
                if (Global.getH5Version() >= 300) {
                    tvPoints.setText(" " + rst.getData().getTeamInfo().getChallengeRewards() + "点 ");
                } else{
                    tvPoints.setText(" " + rst.getData().getTeamInfo().getChallengeRewards() /1000+ "kcal ");
                }
            }
            else
            {
                // Failure still updates noCType when the response carries data, so a settling
                // challenge can block the team screens even when the user has no team.
                if (rst.getData() != null)
                {
                    noCType = rst.getData().isEnableTeam();
                }
                userTeamBean = null;
                llIsTeam.setVisibility(View.GONE);
                llNoTeam.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gate for the team screens. true until infoUserTeam loads a server flag that says otherwise.
     */
    boolean noCType = true;

    /**
     * Reloads every section of the tab. Each call subscribes new observers to freshly requested
     * LiveData, and many results overwrite shared fields used by the click handlers. It is called
     * on resume, unhide, login, logout, refresh events, location success and after a successful
     * taxi binding.
     */
    public void refreshData()
    {
        viewDelegate.getCarbonTask().observe(this, taskObserver);

        viewDelegate.getPublicHTaskList().observe(this, taskObserver2);

        getMySteryInfo();

        getMedal();

        // Received sayings are appended to sayList and the rotation is started. textSaying builds
        // its timers only once, so later calls just show a new random saying right away.
        viewDelegate.getSayingGet().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null) {
                sayList.addAll(rst.getData());
                textSaying();
            }
        });

        // The blind-box section is shown or hidden only for a successful response with data.
        // Otherwise its previous visibility is kept.
        viewDelegate.getBlindStatus().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null)
            {
                if (rst.getData())
                {
                    rlBlind.setVisibility(View.VISIBLE);
                }
                else
                {
                    rlBlind.setVisibility(View.GONE);
                }
            }
        });

        // The cached outfit image is used when present, so the outfit request is only made when
        // the cache is empty and the user is logged in. The request stores the first outfit's
        // images and id in preferences for later refreshes. The cache check looks only at the
        // large image key.
        if (!MyApplication.getSpString("CLOTH_IMG").equals(""))
        {
            GlideUtil.getInstance().loadImage(ivTopBg, MyApplication.getSpString("CLOTH_IMG_SMALL"));
            GlideUtil.getInstance().loadImage(rlBg, MyApplication.getSpString("CLOTH_IMG"));
        }
        else if (Global.isLogin())
        {
            viewDelegate.bearGet().observe(this, rst -> {
                if (rst.isSuccess() && rst.getData().size() > 0)
                {
                    MyApplication.saveString("CLOTH_IMG", rst.getData().get(0).getImage());
                    MyApplication.saveString("CLOTH_IMG_SMALL", rst.getData().get(0).getImage1());
                    MyApplication.saveString("CLOTH_ID", rst.getData().get(0).getBearPropId());
                    GlideUtil.getInstance().loadImage(rlBg, MyApplication.getSpString("CLOTH_IMG"));
                    GlideUtil.getInstance().loadImage(ivTopBg, MyApplication.getSpString("CLOTH_IMG_SMALL"));
                }
                else
                {
                    rlBg.setImageResource(R.mipmap.bg_task_unlogin);
                }
            });
        }
        else
        {
            rlBg.setImageResource(R.mipmap.bg_task_unlogin);
        }

        signInfo();
        getTime();

        infoUserTeam();

        // Saves the medal's current status as the baseline. After signing in, upMedalStatus(1)
        // compares against it to detect a medal that was just completed.
        upMedalStatus(0);
        // The same H5 version threshold as the team card switches the labels and icon between the
        // points wording and the older energy wording.
        if(Global.getH5Version()>=300){
            tvTaskTargetRight.setText("积分奖励");
            tvKp.setText("获取积分");
            tvKtitle.setText("每日完成4项任务获得额外积分");
            ivNoTeamRight.setImageResource(R.mipmap.ic_team_right_po);
        }else{
            tvTaskTargetRight.setText("精力值奖励");
            tvKp.setText("获取精力值");
            tvKtitle.setText("每日完成4项任务获得额外精力值");
            ivNoTeamRight.setImageResource(R.mipmap.ic_team_right);
        }

        viewDelegate.getActiviList("act","1").observe(this, activiObserver);

        // Called last, so the ranking and entry image load after the other sections are requested.
        initRanking();
    }

    /**
     * Shows a random saying now and starts the show/hide cycle the first time only. Later calls,
     * from each sayings response, change the text without resetting the timers.
     */
    public void textSaying()
    {
        setSaying(getRandom());
        // Both timers are built before countTimer1 starts, because its onFinish starts countTimer2
        // and the two would fail if either were still null.
        if (countTimer1 == null)
        {
            // Show a saying for 5 seconds, hide it for 10 seconds, then repeat
            countTimer1 = new CountDownTimer(5000, 1000)
            {
                @Override
                public void onFinish()
                {
                    countTimer2.start();
                    setSaying("");
                }

                @Override
                public void onTick(long millisUntilFinished)
                {

                }
            };
            countTimer2 = new CountDownTimer(10000, 1000)
            {
                @Override
                public void onFinish()
                {
                    countTimer1.start();
                    setSaying(getRandom());
                }

                @Override
                public void onTick(long millisUntilFinished)
                {

                }
            };
            countTimer1.start();
        }
    }

    /**
     * Returns an empty string when no sayings are loaded, which setSaying treats as hiding the
     * row. Otherwise every loaded saying has an equal chance.
     */
    public String getRandom()
    {
        if (sayList.size() == 0)
        {
            return "";
        }
        int index = new Random().nextInt(sayList.size());
        return sayList.get(index).getValue();
    }

    /**
     * An empty list hides the banner. Otherwise at most eight items are shown; for example, 11
     * activities show the first 8.
     */
    private void setTutorial(List<ActiviBean> list)
    {
        if (list.size() == 0)
        {
            mViewPager.setVisibility(View.GONE);
        }
        else
        {
            mViewPager.setVisibility(View.VISIBLE);
            if (list.size() > 8)
            {
                mViewPager.refreshData(list.subList(0, 8));
            }
            else
            {
                mViewPager.refreshData(list);
            }
            // Starts on the second page instead of the first whenever the data is refreshed.
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Sends a click event for the task ids it recognises, with user id and phone but no nickname.
     * It then always hands the task to SwitchHelper for navigation, including for unrecognised ids
     * and when user info is missing.
     */
    private void parseData(EnergyTaskPublicBean energyTaskPublicBean)
    {
        if (Global.getUserInfoBean() != null) {
            if (TextUtils.equals("1", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Metro.click", map);
            } else if (TextUtils.equals("2", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Bus.click", map);
            } else if (TextUtils.equals("EHD8472JSDS", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Answer.click", map);
            } else if (TextUtils.equals("SIGNIN00001", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.signin.click", map);
            } else if (TextUtils.equals("STEP001", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.walking.click", map);
            } else if (TextUtils.equals("SHARE001", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.share.click", map);
            } else if (TextUtils.equals("METRO_LC_001", energyTaskPublicBean.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "LowCarbon_click", map);
            }
        }
        SwitchHelper.Instance().switchTask(mContext, energyTaskPublicBean);
    }

    /**
     * Feeds the banner. Any failure or null data hides it; the progress dialog is hidden first in
     * every case.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = rst -> {
        ProgressDialog.hide();
        if (rst.isSuccess() && rst.getData() != null) {
            setTutorial(rst.getData());
        }else {
            mViewPager.setVisibility(View.GONE);
        }
    };

    /**
     * Requests the detail of the medal with the fixed id shown. Mode 0 only records its status.
     * Mode 1, used after signing in, offers the medal dialog only when the recorded status was 0
     * and the current count now equals the target. The dialog reports 0 for sharing and any other
     * value for wearing the medal.
     */
    private void upMedalStatus(int isrefersh)
    {
        viewDelegate.getMedalDetail("82a647c6786243779224d6715a87064eQD", 0).observe(this, new Observer<ApiResponse<MedalDetailBean>>() {
            @Override
            public void onChanged(ApiResponse<MedalDetailBean> rst) {
                if (rst.isSuccess() && rst.getData() != null)
                {
                    MedalDetailBean bean = rst.getData();
                    if(isrefersh==0){
                        status=bean.getStatus();
                    }else {
                        if (status == 0 && bean.getCurrentNum() == bean.getTargetNum())
                        {
                            new SignMedalDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int num) {
                                    if (num == 0) {
                                        share(bean);
                                    } else {
                                        upMedal(bean);
                                    }
                                }
                            }, bean).show();
                        }
                    }



                }
            }
        });
    }

    /**
     * Sets the medal as worn. On success it reloads the worn medal so both name rows show it;
     * failure is silent.
     */
    private void upMedal(MedalDetailBean bean)
    {
        viewDelegate.updateMedal(bean.getMedalId(), 1).observe(this, rst -> {
            if (rst.isSuccess())
            {
                ToastUtil.showText(mContext, "佩戴成功");
                getMedal();
            }
        });
    }

    /**
     * Opens the share-poster page with the medal id appended as a query parameter.
     */
    private void share(MedalDetailBean bean)
    {
        WebActivityStartConstructor.start((Activity) mContext,
                "https://cdn.carbon.example/file/h5/sharePoster/#/sharePoster?medalId=" + bean.getMedalId(), 1);

    }

    /**
     * Loads the currently worn medal into both name rows. Without one, the icons are hidden and a
     * placeholder label asks the user to wear a medal.
     */
    private void getMedal()
    {
        viewDelegate.getMedal().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null)
            {
                GlideUtil.getInstance().loadImage(ivMedal, rst.getData().getSmallImage());
                GlideUtil.getInstance().loadImage(ivMedal2, rst.getData().getSmallImage());
                tvMedal.setText(rst.getData().getMedalName());
                tvMedal2.setText(rst.getData().getMedalName());
                ivMedal.setVisibility(View.VISIBLE);
                ivMedal2.setVisibility(View.VISIBLE);
            }
            else
            {
                tvMedal.setText("佩戴勋章");
                tvMedal2.setText("佩戴勋章");
                ivMedal.setVisibility(View.GONE);
                ivMedal2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the travel channel list on success; a failure leaves the old list in place.
     */
    private Observer<ApiResponse<CarbonFootBean>> taskObserver = rst -> {
        ProgressDialog.hide();
        if (rst.isSuccess() && rst.getData() != null)
        {
            Carbonadapter.setNewData(rst.getData().getChannelList());
        }
    };

    /**
     * Updates the daily-task progress. extraCalorie is the number of tasks completed out of the
     * four that earn the extra reward.
     */
    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver2 = rst -> {
        ProgressDialog.hide();
        if (rst.isSuccess() && rst.getData() != null)
        {

            // For example, extraCalorie 1 gives num 3, so the label says three tasks remain, with
            // the reward value and a unit that depends on the H5 version. At 4 or more the label
            // says the reward can be claimed on the home page.
            int num = 4 - rst.getData().getExtraCalorie();
            if (num > 0) {
                if (Global.getH5Version() >= 300) {
                    tvEnergy.setText("差" + num + "项获得" + rst.getData().getEnergyValue() + "点");
                } else {
                    tvEnergy.setText("差" + num + "项获得" + rst.getData().getEnergyValue() + "Kcal");
                }
            } else {
                tvEnergy.setText("已完成，在首页领取奖励");
            }
            // One progress icon is shown per completed task, capped at four. Values 4 to 8 show
            // all four, and values outside 0 to 8 leave the icons unchanged.
            switch (rst.getData().getExtraCalorie())
            {
                case 0:
                    ivEnergy1.setVisibility(View.INVISIBLE);
                    ivEnergy2.setVisibility(View.INVISIBLE);
                    ivEnergy3.setVisibility(View.INVISIBLE);
                    ivEnergy4.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ivEnergy1.setVisibility(View.VISIBLE);
                    ivEnergy2.setVisibility(View.INVISIBLE);
                    ivEnergy3.setVisibility(View.INVISIBLE);
                    ivEnergy4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ivEnergy1.setVisibility(View.VISIBLE);
                    ivEnergy2.setVisibility(View.VISIBLE);
                    ivEnergy3.setVisibility(View.INVISIBLE);
                    ivEnergy4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    ivEnergy1.setVisibility(View.VISIBLE);
                    ivEnergy2.setVisibility(View.VISIBLE);
                    ivEnergy3.setVisibility(View.VISIBLE);
                    ivEnergy4.setVisibility(View.INVISIBLE);
                    break;
                case 8:
                case 7:
                case 6:
                case 5:
                case 4:
                    ivEnergy1.setVisibility(View.VISIBLE);
                    ivEnergy2.setVisibility(View.VISIBLE);
                    ivEnergy3.setVisibility(View.VISIBLE);
                    ivEnergy4.setVisibility(View.VISIBLE);

            }

            this.adapter2.setDataList(rst.getData().getDataList());
        }
    };
    /**
     * Result of the team lookup started by taskJump. Any successful response first reports the
     * carbon-assets view, then opens the team carbon screen with mode 0 when the user has teams
     * and 1 when they have none.
     */
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = rst -> {
        ProgressDialog.hide();
        if (rst.isSuccess() && rst.getData() != null)
        {
            steryOperete("VIEW_CARBON_ASSETS");
            if (rst.getData().size() > 0)
            {
                TeamCarbonActivity.start(getActivity(), 0, 0);
            }
            else
            {
                TeamCarbonActivity.start(getActivity(), 1, 0);
            }
        }
    };

    /**
     * Binds the taxi account on the server. true means it is bound, so the result dialog is shown
     * and the tab reloads. false means the user must register first, so a dialog leads to the mini
     * program. A failed request shows the failure result dialog.
     */
    private void t3Auth(String title, String url)
    {
        viewDelegate.t3Bind().observe(this, rst -> {
            ProgressDialog.hide();
            if (rst.isSuccess())
            {
                if (rst.getData())
                {
                    T3BindResultDialog dialog = new T3BindResultDialog(mContext, 1);
                    dialog.show();
                    refreshData();
                }
                else
                {
                    T3BindRegistDialog dialog = new T3BindRegistDialog(mContext, new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(final int num) {
                            // The jump URL must contain "##". The part before it becomes the mini
                            // program user name and the part after it the page path; for example,
                            // "a##b" gives "a" and "b". Without the separator the [1] index
                            // throws.
                            goMiniMrogram(title, url.split("##")[0], url.split("##")[1]);
                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                T3BindResultDialog dialog = new T3BindResultDialog(mContext, 0);
                dialog.show();
            }
        });
    }

    /**
     * True once the blind-box task is finished or opened (states "1" and "2"). ivGoTask reads it
     * to refuse another attempt.
     */
    boolean taskOver;

    /**
     * Loads the blind-box task, copies its refresh count, then redraws the box. initBlindTask may
     * raise refreshTimes to 1, depending on the state.
     */
    private void getMySteryInfo()
    {
        viewDelegate.getMySteryInfo().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null)
            {
                taskInfoBean = rst.getData().getTaskInfo();
                refreshTimes = taskInfoBean.getRefreshTimes();
                initBlindTask(false);
            }
        });
    }

    /**
     * Requests the user's teams; myTeamObserver decides which team carbon screen to open.
     */
    private void getTeamStatus()
    {
        rankViewDelegate.getMyTeam().observe(this, myTeamObserver);
    }

    /**
     * Current blind-box task from the last info or refresh response. It is null until the first
     * response, and the box and go buttons check for that.
     */
    MySteryInfoBean.TaskInfoBean taskInfoBean;

    /**
     * Redraws the box image and refresh icon from the task state: "0" pending, "1" finished, "2"
     * opened. Any other state changes only the task name. It also sets taskOver and may raise
     * refreshTimes to 1.
     */
    private void initBlindTask(boolean iscode)
    {
        tvMeirimanghe.setText(taskInfoBean.getTaskName());
        // Only a manual refresh passes true, so an open task dialog shows the new task name;
        // background reloads leave the dialog alone.
        if (blindTaskDialog != null && iscode)
        {
            blindTaskDialog.setStatus(taskInfoBean.getTaskName());
        }
        switch (taskInfoBean.getState()) {
            case "0":
                taskOver = false;
                if (taskInfoBean.isDoublePrize()) {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_double));
                } else {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_no));
                }
                // A pending task with a server refresh count of 0 keeps the active refresh icon.
                // Any other count disables it and pins refreshTimes to 1.
                if (taskInfoBean.getRefreshTimes() == 0) {
                    ivRefresh.setBackgroundResource(R.mipmap.ic_refresh);
                } else {
                    refreshTimes = 1;
                    ivRefresh.setBackgroundResource(R.mipmap.ic_refresh_false);
                }
                break;
            case "1":
                taskOver = true;
                if (taskInfoBean.isDoublePrize()) {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_ok_double));
                } else {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_ok));
                }
                ivRefresh.setBackgroundResource(R.mipmap.ic_refresh_false);
                refreshTimes = 1;
                break;
            case "2":
                taskOver = true;
                ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_open));
                ivRefresh.setBackgroundResource(R.mipmap.ic_refresh_false);
                refreshTimes = 1;
                break;
        }
    }

    /**
     * Asks the server for a new blind-box task. On success it records analytics, stores the new
     * task and redraws with iscode true so an open dialog updates. Failure shows the server
     * message.
     */
    private void refreshBlind()
    {
        viewDelegate.refreshMySteryInfo().observe(this, rst -> {
            if (rst.isSuccess() && rst.getData() != null)
            {
                refreshTimes = rst.getData().getTaskInfo().getRefreshTimes();
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "mission_box_refresh_click", map);
                    JSONObject json = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "任务_盲盒_刷新任务_点击", json);
                }
                taskInfoBean = rst.getData().getTaskInfo();
                initBlindTask(true);
                ToastUtil.showText(mContext, "任务已刷新");
            }
            else
            {
                ToastUtil.showText(mContext, rst.getMessage());
            }
        });
    }

    /**
     * Opens the blind box. One reward dialog is shown per prize, all at once, and the task info is
     * then reloaded so the box switches to its opened state. Failure shows the server message.
     */
    private void getBlindReward()
    {
        viewDelegate.getSteryLottery().observe(this, rst -> {

            if (rst.isSuccess())
            {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "mission_box_open_click", map);
                    JSONObject json = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "任务_盲盒_打开_点击", json);
                }
                for (int i = 0; i < rst.getData().getPrizeList().size(); i++)
                {
                    String title = rst.getData().getPrizeList().get(i).getPrizeName();
                    // Only the first prize keeps its own name; every later prize in the same draw
                    // gets a fixed weekend reward title.
                    if (i > 0)
                    {
                        title = "周末盲盒奖励";
                    }
                    BlindRewardDialog dialog = new BlindRewardDialog(mContext, title,
                            rst.getData().getPrizeList().get(i).getPrizeTips(),
                            rst.getData().getPrizeList().get(i).getPrizeValue()
                                    + rst.getData().getPrizeList().get(i).getPrizeValueUnit(),
                            rst.getData().getPrizeList().get(i).getPrizeImg(),
                            rst.getData().getPrizeList().get(i).getPrizeType(),
                            rst.getData().getPrizeList().get(i).getLinkUrl(),rst.getData().getTaskStatus());
                    dialog.show();
                }
                // Reloading after the draw updates taskInfoBean and the box image, so a second tap
                // sees the new state.
                getMySteryInfo();

            }
            else
            {
                ToastUtil.showText(mContext, rst.getMessage());
            }
        });

    }
    /**
     * Reports a blind-box event under the given flag, then reloads the task info whatever the
     * result, so progress from the event shows up.
     */
    private void steryOperete(String flag)
    {
        viewDelegate.getSteryOperate(flag).observe(this, rst -> {
            getMySteryInfo();
        });
    }

    /**
     * Must be called by the host before the guide or the mall task is used, because showGuideView
     * and taskJump call mainActivity without a null check.
     */
    public void setAc(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private TaskPublicAdapterN adapter2;
    MainActivity mainActivity;
    private SignViewDelegate signViewDelegate;
    private RankViewDelegate rankViewDelegate;
    private TaskViewDelegate viewDelegate;

    /**
     * Reloads everything after login and restores the sign and name rows for the current header
     * position. The login prompt set visible in the collapsed branch is hidden again once
     * setSaying runs for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent baseEvent)
    {
        refreshData();
        if (isPut)
        {
            llSign.setVisibility(View.GONE);
            llSign2.setVisibility(View.VISIBLE);
            llName.setVisibility(View.GONE);
            llName2.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        }
        else
        {
            llSign.setVisibility(View.VISIBLE);
            llSign2.setVisibility(View.GONE);
            llName.setVisibility(View.VISIBLE);
            llName2.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent baseEvent)
    {
        refreshData();
        llSign.setVisibility(View.GONE);
        llSign2.setVisibility(View.GONE);
        llName2.setVisibility(View.GONE);
        llName.setVisibility(View.GONE);
        ivTopBg.setImageResource(0);
        tvMeirimanghe.setText("登录后即可开启盲盒任务");
        ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_no));
        rlBg.setImageResource(R.mipmap.bg_task_unlogin);
        if (!isPut)
        {
            llLogin.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRefreshTask(RefreshTaskEvent baseEvent)
    {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getIsFive(String baseEvent)
    {
        if (AndPermission.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            locationManager.startLocationOnce(locationCallback);
        }
        else
        {
            locationManager.startLocationOnce(locationCallback);
        }
    }

    @Override
    public void onTurn()
    {
    }

    /**
     * Whether an app with this package name is installed.
     */
    private boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 高德地图
     */
    private AMapLocationManager locationManager;

    private MyLocationCallback locationCallback;

    /**
     * Releases the location client when the view goes away. locationManager is created in
     * initData, so the null check covers a view destroyed before that ran.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (locationManager != null)
        {
            locationManager.destroyLocation();
        }
        if (countTimer1 != null)
        {
            countTimer1.cancel();
            countTimer2.cancel();
            countTimer1 = null;
            countTimer2 = null;
        }
    }

    /**
     * Asks the main activity to show the task guide, then stores 1 under the jump key so later
     * launches skip it.
     */
    public void showGuideView()
    {
        mainActivity.showNewTask(1);
        mmkv.putInt("jump", 1);
    }

    /**
     * Shows a one-page guide that cannot be dismissed by tapping outside, and only while the flag
     * read at creation is not 1. The text button stores 1 and switches to entry 1; the image
     * stores 0, so the guide stays due, and switches to entry 4.
     */
    public void showGuideViewTwo() {
        if (isJump != 1) {
            NewbieGuide.with(getActivity()).setLabel("community2").addGuidePage(GuidePage.newInstance()
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.four_helper)
                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, final Controller controller) {
                            TextView tvNext = (TextView) view.findViewById(R.id.tv_four_jump);
                            ImageView ivNext = (ImageView) view.findViewById(R.id.iv_four);

                            tvNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mmkv.putInt("jump", 1);
                                    MainActivity.startSkipTo(getActivity(), 1);
                                    controller.remove();
                                }
                            });

                            ivNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mmkv.putInt("jump", 0);
                                    MainActivity.startSkipTo(getActivity(), 4);
                                    controller.remove();
                                }
                            });
                        }
                    })).show();

        }
    };

    /**
     * Location results: success records an event and reloads the tab; failure is ignored.
     */
    private class MyLocationCallback implements AMapLocationManager.OnLocationResultListener
    {
        @Override
        public void onLocationSuccess(AMapLocation location)
        {
            MobclickAgent.onEventObject(mContext, "Location.auth", null);
            refreshData();
        }

        @Override
        public void onLocationFailed(String exceptionTip)
        {

        }
    }

    /**
     * Asks for confirmation before leaving the app. With WeChat installed it launches the release
     * build of the mini program with the given user name and path. Otherwise it shows a toast and
     * opens the WeChat download.
     */
    public void goMiniMrogram(String title, String userName, String path) {
        new XPopup.Builder(mContext)
                .asConfirm(null, "即将打开" + title + "小程序", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (DeviceUtils.isWeixinAvilible(mContext)) {
                            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = userName;
                            req.path = path;
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                        } else {
                            ToastUtil.showText(mContext, "需要先安装微信才能跳转到小程序哦~");
                            WebActivityStartConstructor.downloadWx((Activity) mContext);
                        }

                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // image crop finished
                case 6709:
                    bindCardDialog.compressImages();
                    break;

                case 30001:
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    bindCardDialog.onPicResult(paths);
                    break;

            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void changeUserInfo(ChangeUserInfoEvent event)
    {
        refreshUserInfo();
    }

    /**
     * Requires a logged-in user, since the user info is read without a null check. Both header
     * variants get the same name and circular avatar, with a white default image.
     */
    private void refreshUserInfo()
    {
        UserInfoBean user = Global.getUserInfoBean();
        tvName.setText(user.getNickName());
        tvName2.setText(user.getNickName());
        GlideUtil.getInstance().loadCircleImage(ivHead, user.getImage(), mContext.getDrawable(R.drawable.ic_user_avatar_default_white));
        GlideUtil.getInstance().loadCircleImage(ivHead2, user.getImage(), mContext.getDrawable(R.drawable.ic_user_avatar_default_white));
    }

}

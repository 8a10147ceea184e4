/*
 * Drives the task home screen: a pull-down header that switches between a collapsed view and an
 * expanded space, a sign-in entry, an activity banner, daily and carbon-channel task lists, a
 * rotating saying bubble and a daily blind box task. Four view models obtained in initData supply
 * the data. refreshData is the shared reload path, called on resume, on becoming visible again,
 * after a location fix and on login, logout and task-refresh events. Each request returns LiveData
 * observed with this fragment as owner, and the observers write shared fields such as
 * taskInfoBean, refreshTimes, isSign, identityFlag and taskOver that the click handlers read
 * later. setAc must be called before the view is built, because the first guide step and the
 * VIEW_MALL task call into the host MainActivity.
 */
package com.platform.carbon.module.community.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CarbonTaskNAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.MySteryInfoBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SayingGetBean;
import com.platform.carbon.bean.SignItemBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.bean.SteryLotteryBean;
import com.platform.carbon.database.entity.UserInfoBean;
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
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.adapter.HighGiftAdapter;
import com.platform.carbon.module.personal.TeamCarbonActivity;
import com.platform.carbon.module.personal.UserSettingActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.module.rank.RankingActivity;
import com.platform.carbon.module.sign.SignActivity;
import com.platform.carbon.module.sign.SignViewDelegate;
import com.platform.carbon.module.task.home.MedalActivity;
import com.platform.carbon.module.task.home.TaskPublicAdapterN;
import com.platform.carbon.module.task.home.ZhenbaoClothActivity;
import com.platform.carbon.utils.AbScreenUtils;
import com.platform.carbon.utils.AnimationUtils;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.utils.PullScrollView;
import com.platform.carbon.view.pullload.pullextend.ExtendListHeader;
import com.platform.carbon.view.pullload.pullextend.PullExtendLayout;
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

import java.io.IOException;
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Lifecycle order used here: setLayoutViewId registers with EventBus and reads the guide flag,
 * initView binds views and listeners, initData creates the view models and starts the first loads,
 * and onDestroy unregisters.
 */
public class TaskFragment extends BaseFragment implements PullScrollView.OnTurnListener {

    /**
     * View models scoped to this fragment through ViewModelProviders in initData; they stay null
     * until then, so no code that calls them may run earlier.
     */
    private TaskViewDelegate viewDelegate;
    private RankViewDelegate rankViewDelegate;
    private SignViewDelegate signViewDelegate;
    private RelativeLayout rlZhenbaoTitle;
    private RelativeLayout rlZhenbaoZone;
    LinearLayout llSign;
    private LinearLayout llLogin;
    private RelativeLayout rlTitle;
    private LinearLayout llRank;
    LinearLayout llSign2;
    private PullExtendLayout pullExtend;
    private RecyclerView rcHealthyWalk;
    private TextView tvSign;
    private TextView tvSign2;
    private BannerViewPager<ActiviBean> mViewPager;
    private LinearLayout llEnergy;
    private RecyclerView rcTask;
    private TextView tvEnergy;
    private ImageView ivGoTask;
    MainActivity mainActivity;
    private ImageView ivSaying;
    /**
     * Adapter for the horizontal daily task list; its click listener is set in initListener.
     */
    private TaskPublicAdapterN adapter2;
    private LinearLayout llSaying2;
    private TextView tvSaying;
    private TextView tvSaying2;
    private GifImageView ivZhenbaoTitle;

    private ImageView ivEnergy1;
    private ImageView ivEnergy2;
    private ImageView ivEnergy3;
    private ImageView ivEnergy4;

    private TextView tvNew;
    /**
     * Saying show and hide timers, created together by textSaying and cancelled and cleared in
     * onDestroyView.
     */
    CountDownTimer countTimer1;
    CountDownTimer countTimer2;

    private ImageView ivHead, ivHead2;
    private TextView tvName, tvName2;
    private TextView tvMeirimanghe;
    private ImageView ivManghe;

    /**
     * Current blind box task from the last getMySteryInfo or refreshBlind response. It is null
     * until the first one arrives, and while it is null a box tap falls through to the lottery
     * request.
     */
    MySteryInfoBean.TaskInfoBean taskInfoBean;
    /**
     * A non-zero value blocks the refresh button. It is set from the server count and then forced
     * to 1 by initBlindTask once the task is done or a refresh was already used, which limits
     * refreshes to one per task.
     */
    int refreshTimes;
    BlindTaskDialog blindTaskDialog;

    private CarbonTaskNAdapter Carbonadapter;

    private ImageView rlBg;
    private MMKV mmkv;
    private ImageView ivTopBg;
    /**
     * Guide flag read from the MMKV key "jump" when the layout is chosen, and -1 when it was never
     * stored. showGuideView writes 1 to storage but does not update this field, so this instance
     * keeps its first value.
     */
    private int isJump;

    private TextView tvPutDown;

    private ImageView ivPutDown;
    private ImageView ivRefresh;
    private RelativeLayout rlBlind;
    private LinearLayout llName;
    private LinearLayout llName2;
    private TextView tvMedal;
    private ImageView ivMedal;
    private ImageView ivMedal2;
    private TextView tvMedal2;
    ExtendListHeader header;
    /**
     * True while the header is expanded, as last reported by onChange; the login and logout
     * handlers use it to pick which row set to show.
     */
    boolean isPut;
    /**
     * Whether today's sign-in is done, as set by signInfo; it decides whether a sign tap opens the
     * sign center or signs in.
     */
    boolean isSign;
    /**
     * One-shot location client, created in initData and released in onDestroyView.
     */
    private AMapLocationManager locationManager;
    private MyLocationCallback locationCallback;

    /**
     * Runs before the view is inflated, so it does the one-time setup: EventBus registration,
     * paired with the unregister in onDestroy, and loading the MMKV instance and guide flag that
     * initView reads.
     */
    @Override
    public int setLayoutViewId() {
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);
        return R.layout.fragment_community_n;
    }


    @Override
    public void onDestroy() {
        // Paired with the registration in setLayoutViewId; after this call the event handlers
        // below stop receiving events for this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Candidate half-amplitudes, in pixels, for the blind box float animation; addShakeAnim picks
     * one at random.
     */
    private List<Float> mOffsets = Arrays.asList(10.0f, 9.5f, 9.8f, 10.5f, 10.8f, 11.0f, 11.5f);
    private Random mRandom = new Random();

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        header = view.findViewById(R.id.extend_header);
        rlBg = view.findViewById(R.id.iv_bg);
        rlZhenbaoTitle = view.findViewById(R.id.rl_zhenbao_title);
        rlZhenbaoZone = view.findViewById(R.id.rl_zhenbao_zone);
        llSign = view.findViewById(R.id.ll_sign);
        llLogin = view.findViewById(R.id.ll_saying);
        rlTitle = view.findViewById(R.id.rl_title);
        llRank = view.findViewById(R.id.ll_rank);
        llSign2 = view.findViewById(R.id.ll_sign2);
        pullExtend = view.findViewById(R.id.pull_extend);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        tvMeirimanghe = view.findViewById(R.id.tv_meirimanghe);
        ivManghe = view.findViewById(R.id.iv_manghe);
        ivTopBg = view.findViewById(R.id.iv_top_bg);
        ivPutDown = view.findViewById(R.id.iv_put_down);
        tvEnergy = view.findViewById(R.id.tv_energy);
        tvPutDown = view.findViewById(R.id.tv_put_down);
        tvSign = view.findViewById(R.id.tv_sign);
        tvSign2 = view.findViewById(R.id.tv_sign2);
        tvNew = view.findViewById(R.id.tv_new);
        llEnergy = view.findViewById(R.id.ll_energy);
        ivEnergy1 = view.findViewById(R.id.iv_energy1);
        ivEnergy2 = view.findViewById(R.id.iv_energy2);
        ivEnergy3 = view.findViewById(R.id.iv_energy3);
        ivEnergy4 = view.findViewById(R.id.iv_energy4);
        ivGoTask = view.findViewById(R.id.iv_go_task);
        rcHealthyWalk = view.findViewById(R.id.rc_healthy_walk);
        rcTask = view.findViewById(R.id.rc_task);
        rlBlind = view.findViewById(R.id.rl_blind);
        llName = view.findViewById(R.id.ll_name);
        ivHead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_name);
        llName2 = view.findViewById(R.id.ll_name2);
        ivHead2 = view.findViewById(R.id.iv_head2);
        tvName2 = view.findViewById(R.id.tv_name2);

        mViewPager = view.findViewById(R.id.banner_view);

        ivMedal = view.findViewById(R.id.iv_medal);
        tvMedal = view.findViewById(R.id.tv_medal);
        ivMedal2 = view.findViewById(R.id.iv_medal2);
        tvMedal2 = view.findViewById(R.id.tv_medal2);

        // The header sends three signals: onChange when the expanded space is entered or left,
        // onPut to fade the top background, and onLogin when the header itself asks for login.
        header.setListener(new ExtendListHeader.PutChange() {
            @Override
            public void onLogin() {
                login();
            }

            @Override
            public void onChange(boolean put) {
                // Stored so that later login and logout events can restore the row set that
                // matches the header state.
                isPut = put;
                // Expanded state: the title fades out and the zone fades in over 500 ms, and the
                // second sign and name rows replace the first ones.
                if (put) {
                    AnimationUtils.showAndHiddenAnimation(rlZhenbaoTitle, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                    AnimationUtils.showAndHiddenAnimation(rlZhenbaoZone, AnimationUtils.AnimationState.STATE_SHOW, 500);
                    ivPutDown.setBackgroundResource(R.mipmap.ic_task_putup);
                    tvPutDown.setText("上滑返回");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "mission_space_entrance_click", map);
                    }
                    llSign.setVisibility(View.GONE);
                    llSign2.setVisibility(View.VISIBLE);

                    llName.setVisibility(View.GONE);
                    llName2.setVisibility(View.VISIBLE);
                    // Reports viewing the space as a blind box operation; steryOperete reloads the
                    // box info once the report is answered.
                    steryOperete("VIEW_BEAR_SPACE");

                } else {
                    AnimationUtils.showAndHiddenAnimation(rlZhenbaoTitle, AnimationUtils.AnimationState.STATE_SHOW, 500);
                    AnimationUtils.showAndHiddenAnimation(rlZhenbaoZone, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                    ivPutDown.setBackgroundResource(R.mipmap.ic_task_putdown);
                    tvPutDown.setText("下拉领好礼");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "mission_space_quit_click", map);
                    }
                    llSign.setVisibility(View.VISIBLE);
                    llSign2.setVisibility(View.GONE);
                    llName.setVisibility(View.VISIBLE);
                    llName2.setVisibility(View.GONE);
                }
                // Runs after either branch so a logged-out user never sees the sign or name rows;
                // expanding the space while logged out also opens login.
                if (!Global.isLogin()) {
                    if (isPut)
                        login();
                    llSign.setVisibility(View.GONE);
                    llSign2.setVisibility(View.GONE);
                    llName.setVisibility(View.GONE);
                    llName2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPut(boolean put) {
                if (put)
                    AnimationUtils.showAndHiddenAnimation(ivTopBg, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                else
                    AnimationUtils.showAndHiddenAnimation(ivTopBg, AnimationUtils.AnimationState.STATE_SHOW, 500);
            }
        });

        // The saying bubble also acts as the login prompt; once the user is logged in, a tap here
        // does nothing.
        llLogin.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
                loginEnter(6);
                login();
            }
        });

        // Banner setup: it loops every 2000 ms with 500 ms page scrolls and 5 dp indicators. The
        // lifecycle registry ties it to this fragment, and onResume and onPause also start and
        // stop the loop explicitly.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(new HighGiftAdapter(mContext))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)
                .setIndicatorMargin(0, 0, 0, 4)
                .setIndicatorHeight(AbScreenUtils.dp2px(mContext, 5))
                .setIndicatorSliderWidth(AbScreenUtils.dp2px(mContext, 5), AbScreenUtils.dp2px(mContext, 5))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    // Every page change, including automatic loop steps, sends a slide event when
                    // user info exists.
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(mContext, "mission_banner_slides", map);
                        }
                    }
                })
                .setIndicatorSliderColor(getResources().getColor(R.color.gray_80_ffff), getResources().getColor(R.color.white))
                .create();

        // Daily tasks scroll horizontally here, while the carbon channel tasks below use a
        // vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcHealthyWalk.setLayoutManager(linearLayoutManager);
        adapter2 = new TaskPublicAdapterN(mContext);
        rcHealthyWalk.setAdapter(adapter2);

        rcTask.setLayoutManager(new LinearLayoutManager(mContext));
        Carbonadapter = new CarbonTaskNAdapter(mContext);
        rcTask.setAdapter(Carbonadapter);

        // While the stored flag is not 1, the first guide step runs; it needs mainActivity from
        // setAc.
        if (isJump != 1) {
            showGuideView();
        }


        ivSaying = view.findViewById(R.id.iv_saying);
        ivZhenbaoTitle = view.findViewById(R.id.iv_zhenbao_title);
        llSaying2 = view.findViewById(R.id.ll_saying2);
        LinearLayout llCloth = view.findViewById(R.id.ll_cloth);
        LinearLayout llQingmiao = view.findViewById(R.id.ll_qingmiao);
        LinearLayout llJump = view.findViewById(R.id.ll_jump);
        tvSaying = view.findViewById(R.id.tv_saying);
        tvSaying2 = view.findViewById(R.id.tv_saying2);


        // This handler and the next four share one pattern. A logged-out tap asks for login with
        // entry code 6 and stops. A logged-in tap sends an analytics event when user info exists
        // and then opens its page.
        llCloth.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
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
            }
            mContext.startActivity(new Intent(mContext, ZhenbaoClothActivity.class));
        });
        llQingmiao.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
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
            }
            mContext.startActivity(new Intent(mContext, ActionActivity.class));
        });

        llJump.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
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
            }
            WebActivityStartConstructor.startJump(((Activity) mContext));
        });

        llName.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
                loginEnter(6);
                login();
                return;
            }
            mContext.startActivity(new Intent(mContext, MedalActivity.class));
        });

        llName2.setOnClickListener(view1 -> {
            if (!Global.isLogin()) {
                loginEnter(6);
                login();
                return;
            }
            mContext.startActivity(new Intent(mContext, MedalActivity.class));
        });

        // Starts the endless float on the blind box icon once the view exists.
        addShakeAnim(ivManghe);


    }

    /**
     * Moves the view up and down forever on a 1800 ms linear cycle. The keyframes are built once
     * from view.getY() plus or minus a random offset, and a random boolean picks the starting
     * direction. For example, offset 10.5 with y 0 gives -10.5, 10.5, -10.5, or the mirror 10.5,
     * -10.5, 10.5.
     */
    private void addShakeAnim(View view) {
        int index = mRandom.nextInt(mOffsets.size());
        float offset = mOffsets.get(index);

        ObjectAnimator animY;
        if (mRandom.nextBoolean()) {
            animY = ObjectAnimator.ofFloat(view, "translationY", view.getY() - offset, view.getY() + offset, view.getY() - offset);
        } else {
            animY = ObjectAnimator.ofFloat(view, "translationY", view.getY() + offset, view.getY() - offset, view.getY() + offset);
        }
        animY.setDuration(1800);
        animY.setInterpolator(new LinearInterpolator());
        // RESTART joins the cycles smoothly because the first and last keyframes are equal.
        animY.setRepeatMode(ObjectAnimator.RESTART);
        animY.setRepeatCount(ObjectAnimator.INFINITE);
        animY.start();
    }

    /**
     * status is a drawable resource id holding a GIF. It is decoded into a GifDrawable, set on the
     * title image and started, which replaces any animation shown before; getTime supplies the id.
     */
    public void setZhenbaoStatus(int status) {
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(), status);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivZhenbaoTitle.setImageDrawable(gifDrawable);
        gifDrawable.start();
    }

    @Override
    public void initData() {
        super.initData();
        // All four view models are keyed to this fragment, so repeated lookups return the same
        // instances while the fragment lives.
        viewDelegate = ViewModelProviders.of(TaskFragment.this).get(TaskViewDelegate.class);
        signViewDelegate = ViewModelProviders.of(TaskFragment.this).get(SignViewDelegate.class);
        rankViewDelegate = ViewModelProviders.of(TaskFragment.this).get(RankViewDelegate.class);
        userViewDelegate = ViewModelProviders.of(TaskFragment.this).get(UserExtraInfoViewDelegate.class);
        // One location fix is requested at startup. MyLocationCallback reloads the page on
        // success, and getIsFive asks again later.
        locationManager = new AMapLocationManager(mContext);
        locationCallback = new MyLocationCallback();
        locationManager.startLocationOnce(locationCallback);
        // Banner list request; activiObserver either fills the banner or hides it.
        viewDelegate.getActiviList("act", "1").observe(TaskFragment.this, activiObserver);
        // On a logged-out start, the sign and name rows are hidden and the login bubble is shown.
        // When logged in, only the name and avatar are filled here, and refreshData loads the
        // rest.
        if (!Global.isLogin()) {
            llName.setVisibility(View.GONE);
            llSign.setVisibility(View.GONE);
            llName2.setVisibility(View.GONE);
            llSign2.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        } else {
            refreshUserInfo();
        }
    }

    private UserExtraInfoViewDelegate userViewDelegate;

    /**
     * Sign-in path used when today's entry has identityFlag "Y". It reports the tap, then asks the
     * server whether the identity is verified, and identityObserver either signs in or offers
     * verification.
     */
    private void checkRealName() {
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "mission_top_signIn_click", map);
        }
        userViewDelegate.getIdentity().observe(TaskFragment.this, identityObserver);
    }

    /**
     * Closes the progress dialog first. A successful response goes on to sign(). Any failed
     * response counts as unverified, and the dialog's confirm option opens the verification web
     * page in mode 0.
     */
    private Observer<ApiResponse<Object>> identityObserver = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                sign();
            } else {
                // The sign-in reward requires real-name verification first
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        WebActivityStartConstructor.start((Activity) mContext,
                                "https://static.greenapp.example/file/202206/carbonExchange/#/realNameAuthentication", 0);
                    }
                }, "实名认证提示", "本次签到含有特殊奖励，需要实名认证后才能领取哦~", "暂不认证", "去认证").show();
            }
        }
    };

    /**
     * Posts today's sign-in; signResultObserver handles the answer.
     */
    private void sign() {
        signViewDelegate.sign().observe(TaskFragment.this, signResultObserver);
    }

    /**
     * Today's identityFlag as copied by signInfo; "Y" sends sign taps through checkRealName. Until
     * the first sign info response it is the empty string, so taps sign in directly.
     */
    String identityFlag = "";

    /**
     * Loads the sign calendar. The loop keeps the flag of the entry marked as today, so if no
     * entry is today the previous flag stays. todaySign "0" means not yet signed and any other
     * value counts as signed. Both label pairs change together so the collapsed and expanded rows
     * agree.
     */
    public void signInfo() {
        signViewDelegate.getSignInfo().observe(TaskFragment.this, response -> {
            if (response.isSuccess()) {
                for (SignItemBean bean : response.getData().getSignInDayList()) {
                    if (bean.isToday()) {
                        identityFlag = bean.getIdentityFlag();
                    }
                }
                if (response.getData().getTodaySign().equals("0")) {
                    isSign = false;
                    tvSign.setText("立即签到");
                    tvSign2.setText("立即签到");
                } else {
                    isSign = true;
                    tvSign.setText("签到中心");
                    tvSign2.setText("签到中心");
                }
            }
        });
    }

    /**
     * On success, builds the reward text as prize followed by unit, with null parts treated as
     * empty: prize "5" and unit "g" give "5g", and both null give "". The medal check waits until
     * this dialog is dismissed, so the two dialogs never stack. signInfo then switches the labels
     * to the signed state.
     */
    private Observer<ApiResponse<SignResultBean>> signResultObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            SignResultBean data = response.getData();
            String s = new String(data.getPrize() == null ? "" : data.getPrize());
            String s1 = s.concat(data.getUnit() == null ? "" : data.getUnit());
            SignSuccessNDialog dialog = new SignSuccessNDialog(mContext, s1, response.getData().getUrmPrize());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    upMedalStatus();
                }
            });
            dialog.show();
            signInfo();
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * Fetches the detail of one fixed medal with mode 0. When currentNum equals targetNum it shows
     * the medal dialog; option 0 shares the medal and any other option wears it.
     */
    private void upMedalStatus() {
        viewDelegate.getMedalDetail("82a647c6786243779224d6715a87064eQD", 0).observe(TaskFragment.this, new Observer<ApiResponse<MedalDetailBean>>() {
            @Override
            public void onChanged(ApiResponse<MedalDetailBean> medalDetailBeanApiResponse) {
                // A response with no data shows nothing.
                MedalDetailBean bean = medalDetailBeanApiResponse.getData();
                if (bean != null && bean.getCurrentNum() == bean.getTargetNum()) {
                    new SignMedalDialog(mContext, new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(int content) {
                            if (content == 0) {
                                share(bean);
                            } else {
                                upMedal(bean);
                            }
                        }
                    }, bean).show();
                }
            }
        });
    }

    /**
     * Wears the medal, with 1 as the second argument, and on success reloads the worn medal so
     * both name rows show it.
     */
    private void upMedal(MedalDetailBean bean) {
        viewDelegate.updateMedal(bean.getMedalId(), 1).observe(TaskFragment.this, response -> {
            if (response.isSuccess()) {
                ToastUtil.showText(mContext, "佩戴成功");
                getMedal();
            }
        });
    }

    /**
     * Opens the share poster page with the medal id appended as its medalId query value, in web
     * mode 1.
     */
    private void share(MedalDetailBean bean) {
        WebActivityStartConstructor.start((Activity) mContext,
                "https://static.greenapp.example/file/h5/sharePoster/#/sharePoster?medalId=" + bean.getMedalId(), 1);
    }

    /**
     * Replaces the whole carbon channel list; a failed or empty response keeps the old list.
     */
    private Observer<ApiResponse<CarbonFootBean>> taskObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            Carbonadapter.setNewData(response.getData().getChannelList());
        }
    };

    /**
     * Picks the title GIF from the device clock in half-hour steps: 6:00-7:59 kun, 8:00-11:29
     * gongzuo, 11:30-12:59 ganfan, 13:00-17:29 gongzuoxiawu, 17:30-19:29 xiaban, 19:30-21:59
     * tangping, and 22:00-5:59 shuijiao through the default branch. For example, 11:45 takes the
     * min >= 30 branch and shows ganfan. It runs on each refreshData, so the image changes only on
     * a reload.
     */
    public void getTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        switch (hour) {
            case 6:
            case 7:
                setZhenbaoStatus(R.drawable.kun);
                break;
            case 8:
            case 9:
            case 10:
                setZhenbaoStatus(R.drawable.gongzuo);

                break;
            case 11:
                if (min < 30) {
                    setZhenbaoStatus(R.drawable.gongzuo);
                } else {
                    setZhenbaoStatus(R.drawable.ganfan);
                }
                break;
            case 12:
                setZhenbaoStatus(R.drawable.ganfan);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                setZhenbaoStatus(R.drawable.gongzuoxiawu);
                break;
            case 17:
                if (min < 30) {
                    setZhenbaoStatus(R.drawable.gongzuoxiawu);
                } else {
                    setZhenbaoStatus(R.drawable.xiaban);
                }

                break;
            case 18:
                setZhenbaoStatus(R.drawable.xiaban);
                break;
            case 19:
                if (min < 30) {
                    setZhenbaoStatus(R.drawable.xiaban);
                } else {
                    setZhenbaoStatus(R.drawable.tangping);
                }
                break;
            case 20:
            case 21:
                setZhenbaoStatus(R.drawable.tangping);
                break;
            default:
                setZhenbaoStatus(R.drawable.shuijiao);
                break;
        }
    }

    /**
     * When logged in, it hides the login bubble; an empty string hides the saying bubble and any
     * other text shows it. When logged out, the login bubble with its fixed prompt shows whatever
     * s holds. s must not be null.
     */
    public void setSaying(String s) {
        if (Global.isLogin()) {
            llLogin.setVisibility(View.GONE);
            if (s.equals("")) {
                llSaying2.setVisibility(View.GONE);
            } else {
                llSaying2.setVisibility(View.VISIBLE);
                tvSaying2.setText(s);
            }
        } else {
            llSaying2.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
            tvSaying.setText("登录有海量福利哦");
        }
    }

    /**
     * extraCalorie is treated as the number of items done out of four. extraCalorie 1 gives i = 3
     * and the remaining-items text with energyValue, while 4 or more gives i <= 0 and the
     * completed text. The switch lights the first extraCalorie icons; values 4 to 8 light all
     * four, and values outside 0-8 leave the icons as they were.
     */
    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver2 = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            int i = 4 - response.getData().getExtraCalorie();
            if (i > 0)
                tvEnergy.setText("差" + i + "项获得" + response.getData().getEnergyValue() + "Kcal");
            else
                tvEnergy.setText("已完成，在首页领取奖励");
            switch (response.getData().getExtraCalorie()) {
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
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    ivEnergy1.setVisibility(View.VISIBLE);
                    ivEnergy2.setVisibility(View.VISIBLE);
                    ivEnergy3.setVisibility(View.VISIBLE);
                    ivEnergy4.setVisibility(View.VISIBLE);
                    break;
            }

            adapter2.setDataList(response.getData().getDataList());
        }
    };

    /**
     * Any failure or null data hides the banner; otherwise setTutorial decides what to show.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            setTutorial(response.getData());
        } else {
            mViewPager.setVisibility(View.GONE);
        }
    };

    /**
     * Refreshes when a show/hide transaction makes the fragment visible again, because onResume
     * does not run for that change.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshData();
    }

    /**
     * The null check covers a resume before initView has bound the banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mViewPager != null)
            mViewPager.startLoop();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewPager != null)
            mViewPager.stopLoop();
    }


    /**
     * Kept from the last qinDaoTong click so onActivityResult can pass crop and pick results to
     * it; it is null before that click.
     */
    BindCardDialog bindCardDialog;

    @Override
    public void initListener() {
        super.initListener();
        // Three-way choice for a logged-in user: if already signed, open the sign center; if
        // today's entry needs identity, go through checkRealName; otherwise sign in at once.
        // llSign2 below repeats this for the expanded row.
        llSign.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (isSign) {
                SignActivity.start((Activity) mContext);
            } else {
                if (identityFlag.equals("Y")) {
                    checkRealName();
                } else {
                    sign();
                }
            }
        });
        llSign2.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (isSign) {
                SignActivity.start((Activity) mContext);
            } else {
                if (identityFlag.equals("Y")) {
                    checkRealName();
                } else {
                    sign();
                }
            }
        });
        // Sends its analytics event before the login check whenever user info exists; a logged-out
        // tap uses login entry code 9.
        llRank.setOnClickListener(view -> {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_name", Global.getUserInfoBean().getNickName());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "mission_top_signIn_click", map);
            }
            if (Global.isLogin()) {
                startActivity(new Intent(mContext, RankingActivity.class));
            } else {
                loginEnter(9);
                login();
            }
        });

        // refreshTimes above 0 means this task's refresh is used up, so only a toast appears.
        ivRefresh.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (refreshTimes > 0) {
                ToastUtil.showText(mContext, "每日只能刷新一次任务哦");
            } else {
                refreshBlind();
            }
        });

        // An open task (state "0") shows the task dialog, where option 0 goes to the task and
        // option 1 refreshes it. Every other case, including no task info yet, requests the
        // lottery, so a finished box opens from this same tap.
        ivManghe.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (taskInfoBean != null && taskInfoBean.getState().equals("0")) {
                blindTaskDialog = new BlindTaskDialog(mContext, taskInfoBean.getTaskName(), refreshTimes, new OnDialogListener.OnIntListener() {
                    @Override
                    public void onClick(int content) {
                        if (content == 0) {
                            taskJump();
                        } else if (content == 1) {
                            refreshBlind();
                        }
                    }
                });
                blindTaskDialog.show();
            } else {
                getBlindReward();
            }
        });
        // taskOver comes from initBlindTask and is false only in state "0".
        ivGoTask.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (taskOver) {
                ToastUtil.showText(mContext, "任务已经完成啦");
            } else {
                taskJump();
            }
        });

        // Only channels with authFlag "N" react. The analytics key comes from the first matching
        // word in the channel name, and an empty key sends nothing. Routing then goes by channel
        // code: qinDaoTong opens the card binding dialog, t3Taxi asks to bind and runs t3Auth on
        // option 1, and anything else goes to SwitchHelper. A logged-out tap uses entry code 10.
        Carbonadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CarbonFootBean.ChannelListBean data = (CarbonFootBean.ChannelListBean) adapter.getData().get(position);
                if (Global.isLogin()) {
                    if (data.getAuthFlag().equals("N")) {
                        String key = "";
                        if (data.getChannelName().contains("地铁")) {
                            key = "mission_traffic_qdmetro_click";
                        } else if (data.getChannelName().contains("琴岛通")) {
                            key = "mission_traffic_qindaotong_click";
                        } else if (data.getChannelName().contains("骑行")) {
                            key = "mission_traffic_haluo_click";
                        } else if (data.getChannelName().contains("T3")) {
                            key = "mission_traffic_t3_click";
                        }
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            if (key.length() > 0)
                                MobclickAgent.onEventObject(mContext, key, map);
                        }
                        if (data.getChannel().equals("qinDaoTong")) {
                            bindCardDialog = new BindCardDialog((BaseActivity) getActivity(), TaskFragment.this);
                            bindCardDialog.show(getActivity().getSupportFragmentManager(), "Commm");
                        } else if (data.getChannel().equals("t3Taxi")) {
                            new T3BindAskDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    if (content == 1) {
                                        ProgressDialog.show(mContext);
                                        t3Auth(data.getAlertTitle(), data.getJumpUrl());
                                    }
                                }
                            }).show();
                        } else {
                            SwitchHelper.Instance().switchTask(mContext, data);
                        }
                    }
                } else {
                    loginEnter(10);
                    login();
                }
            }
        });

        // Null items are ignored. The key is chosen from the task title the same way as the
        // channel keys above. Without user info, the tap records entry code 7 but still goes on to
        // parseData, which dispatches the task in both cases.
        adapter2.setOnItemClickListener(new TaskPublicAdapterN.OnItemClickListener() {
            @Override
            public void onItemClick(EnergyTaskPublicBean data) {
                if (data == null) {
                    return;
                } else {
                    String key = "";
                    if (data.getTaskTitle().contains("答题")) {
                        key = "mission_daily_knowledge_click";
                    } else if (data.getTaskTitle().contains("签到")) {
                        key = "mission_daily_signIn_click";
                    } else if (data.getTaskTitle().contains("行走")) {
                        key = "mission_daily_syncSteps_click";
                    } else if (data.getTaskTitle().contains("分享")) {
                        key = "mission_daily_shareApp_click";
                    }
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        if (key.length() > 0)
                            MobclickAgent.onEventObject(mContext, key, map);
                    } else {
                        loginEnter(7);
                    }
                    parseData(data);
                }
            }

            @Override
            public void onFunctionClick(EnergyTaskPublicBean data) {

            }
        });

        // A login tap on the header uses the same entry code 6 as the other page entries.
        header.setLoginClick(new ExtendListHeader.LoginClick() {
            @Override
            public void onClick() {
                loginEnter(6);
                login();
            }
        });
    }

    /**
     * Sends the go-click event, then opens whatever completes the current box task based on its
     * taskId. Unknown ids do nothing, and with no task info it stops after the event. NICKNAME and
     * AVATAR share the settings page, and the three EXCHANGE ids share the convert page.
     */
    private void taskJump() {
        if (!Global.isLogin()) {
            login();
            return;
        }
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_name", Global.getUserInfoBean().getNickName());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "mission_box_go_click", map);
        }
        // Open the page that completes the current blind box task
        if (taskInfoBean == null) {
            return;
        }
        switch (taskInfoBean.getTaskId()) {
            // Reports the view, then getTeamStatus opens the team page in a mode chosen by team
            // membership.
            case "VIEW_CARBON_ASSETS":
                steryOperete("VIEW_CARBON_ASSETS");
                getTeamStatus();
                break;
            case "SHARE":
                WebActivityStartConstructor.start((Activity) mContext,
                        "https://static.greenapp.example/file/h5/qtxShareNew/#/htxShare", 1);
                break;
            case "NICKNAME":
                UserSettingActivity.start((Activity) mContext);
                break;
            case "AVATAR":
                UserSettingActivity.start((Activity) mContext);
                break;
            case "SEEDLING":
                mContext.startActivity(new Intent(mContext, ActionActivity.class));
                break;
            case "IDENTITY":
                WebActivityStartConstructor.start((Activity) mContext,
                        "https://static.greenapp.example/file/202206/carbonExchange/#/realNameAuthentication", 0);
                break;
            case "LC_DICE":
                WebActivityStartConstructor.startJump(((Activity) mContext));
                break;
            case "EXCHANGE_CARBON":
                WebActivityStartConstructor.startToConvert(((Activity) mContext));
                break;
            case "EXCHANGE_MONEY":
                WebActivityStartConstructor.startToConvert(((Activity) mContext));
                break;
            case "EXCHANGE_ENERGY":
                WebActivityStartConstructor.startToConvert(((Activity) mContext));
                break;
            case "COLLECT_DATA":
                ToastUtil.showText(mContext, "在首页收集气泡可领取");
                break;
            // Needs mainActivity from setAc.
            case "VIEW_MALL":
                mainActivity.initEnter(6);
                break;
        }
    }

    /**
     * Asks the server to bind T3. The caller has already shown the progress dialog, which is
     * hidden here. getData() true means bound: a success dialog and a full reload. False offers
     * registration, and a click in that dialog launches the mini program. A failed response shows
     * the result dialog in mode 0.
     */
    private void t3Auth(String title, String jumpUrl) {
        viewDelegate.t3Bind().observe(TaskFragment.this, response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                if (response.getData()) {
                    new T3BindResultDialog(mContext, 1).show();
                    refreshData();
                } else {
                    // jumpUrl holds the mini program user name and path separated by "##"
                    new T3BindRegistDialog(mContext, new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(int content) {
                            // For example, jumpUrl "abc##pages/home" gives user name "abc" and
                            // path "pages/home"; jumpUrl must contain "##".
                            goMiniMrogram(title, jumpUrl.split("##")[0], jumpUrl.split("##")[1]);
                        }
                    }).show();
                }
            } else {
                new T3BindResultDialog(mContext, 0).show();
            }
        });
    }

    /**
     * Sends a click event keyed by the task id for a fixed set of ids, carrying only user id and
     * phone. Ids outside the set send nothing. The task is dispatched through SwitchHelper whether
     * or not user info exists.
     */
    private void parseData(EnergyTaskPublicBean data) {
        if (Global.getUserInfoBean() != null) {
            if (TextUtils.equals("1", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Metro.click", map);
            } else if (TextUtils.equals("2", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Bus.click", map);
            } else if (TextUtils.equals("EHD8472JSDS", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Answer.click", map);
            } else if (TextUtils.equals("SIGNIN00001", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.signin.click", map);
            } else if (TextUtils.equals("STEP001", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.walking.click", map);
            } else if (TextUtils.equals("SHARE001", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.share.click", map);
            } else if (TextUtils.equals("METRO_LC_001", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "LowCarbon_click", map);
            }
        }
        SwitchHelper.Instance().switchTask(mContext, data);
    }

    /**
     * Shows a random saying at once, then makes sure the show and hide cycle is running.
     */
    public void textSaying() {
        setSaying(getRandom());
        // The timer pair is built once per view; later calls just replace the current saying and
        // leave the running cycle alone.
        if (countTimer1 == null) {
            // Show a saying for 5 seconds, then hide it for 10 seconds, repeating
            countTimer1 = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Each timer starts the other when it finishes, giving a 5-second show and
                    // 10-second hide loop until onDestroyView cancels it.
                    countTimer2.start();
                    setSaying("");
                }
            };

            countTimer2 = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    countTimer1.start();
                    setSaying(getRandom());
                }
            };
            countTimer1.start();
        }
    }

    /**
     * Sayings from the last successful load; getRandom picks from this list and refreshData
     * replaces it.
     */
    List<SayingGetBean> sayList = new ArrayList<>();

    /**
     * Uniform pick from the loaded list; an empty list gives "", which setSaying treats as a
     * request to hide the bubble.
     */
    public String getRandom() {
        if (sayList.size() == 0) {
            return "";
        }
        Random random = new Random();
        int index = random.nextInt(sayList.size());
        return sayList.get(index).getValue();
    }

    /**
     * Shows the banner with at most eight items, or hides it when the list is empty.
     */
    private void setTutorial(List<ActiviBean> tutorialBean) {
        if (tutorialBean.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            // For example, a list of 10 shows items 0-7; subList is a view over the response list,
            // not a copy.
            if (tutorialBean.size() > 8)
                mViewPager.refreshData(tutorialBean.subList(0, 8));
            else
                mViewPager.refreshData(tutorialBean);
            // After each refresh the banner moves to position 1.
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Starts every reload at once, each handled by its own observer with no order between them:
     * carbon channels, daily tasks, box info, worn medal, sayings, box visibility and background,
     * then sign info and the clock-based title GIF.
     */
    public void refreshData() {
        viewDelegate.getCarbonTask().observe(TaskFragment.this, taskObserver);
        viewDelegate.getPublicHTaskList().observe(TaskFragment.this, taskObserver2);
        getMySteryInfo();
        getMedal();
        // A successful load shows a new saying at once through textSaying.
        viewDelegate.getSayingGet().observe(TaskFragment.this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                // Each refresh replaces the sayings with the latest list.
                sayList.clear();
                sayList.addAll(response.getData());
                textSaying();
            }
        });
        // getBlindStatus decides whether the box area is shown at all; a failed response keeps the
        // current visibility.
        viewDelegate.getBlindStatus().observe(this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                if (response.getData()) {
                    rlBlind.setVisibility(View.VISIBLE);
                } else {
                    rlBlind.setVisibility(View.GONE);
                }
            }
        });
        // The clothing background is cached under CLOTH_IMG, CLOTH_IMG_SMALL and CLOTH_ID, and
        // once cached it loads with no request. Otherwise a logged-in user fetches the list and
        // caches its first entry, while an empty list or a logged-out user gets the default
        // background.
        if (!MyApplication.getSpString("CLOTH_IMG").equals("")) {
            GlideUtil.getInstance().loadImage(ivTopBg, MyApplication.getSpString("CLOTH_IMG_SMALL"));
            GlideUtil.getInstance().loadImage(rlBg, MyApplication.getSpString("CLOTH_IMG"));
        } else {
            if (Global.isLogin()) {
                viewDelegate.bearGet().observe(TaskFragment.this, response -> {
                    if (response.isSuccess() && response.getData().size() > 0) {
                        MyApplication.saveString("CLOTH_IMG", response.getData().get(0).getImage());
                        MyApplication.saveString("CLOTH_IMG_SMALL", response.getData().get(0).getImage1());
                        MyApplication.saveString("CLOTH_ID", response.getData().get(0).getBearPropId());
                        GlideUtil.getInstance().loadImage(rlBg, MyApplication.getSpString("CLOTH_IMG"));
                        GlideUtil.getInstance().loadImage(ivTopBg, MyApplication.getSpString("CLOTH_IMG_SMALL"));
                    } else {
                        rlBg.setBackgroundResource(R.mipmap.bg_task_unlogin);
                    }
                });
            } else {
                rlBg.setBackgroundResource(R.mipmap.bg_task_unlogin);
            }
        }
        // signInfo and getTime run last but do not depend on the requests above.
        signInfo();
        getTime();
    }

    /**
     * Shows the worn medal on both name rows. When the response fails or has no medal, it shows
     * the placeholder text and hides the icons.
     */
    private void getMedal() {

        viewDelegate.getMedal().observe(TaskFragment.this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                GlideUtil.getInstance().loadImage(ivMedal, response.getData().getSmallImage());
                GlideUtil.getInstance().loadImage(ivMedal2, response.getData().getSmallImage());
                tvMedal.setText(response.getData().getMedalName());
                tvMedal2.setText(response.getData().getMedalName());
                ivMedal.setVisibility(View.VISIBLE);
                ivMedal2.setVisibility(View.VISIBLE);
            } else {
                tvMedal.setText("佩戴勋章");
                tvMedal2.setText("佩戴勋章");
                ivMedal.setVisibility(View.GONE);
                ivMedal2.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Stores the task and its refresh count, then initBlindTask draws it and may overwrite
     * refreshTimes. Called from refreshData, steryOperete and getBlindReward, so the box follows
     * the server state.
     */
    private void getMySteryInfo() {
        viewDelegate.getMySteryInfo().observe(this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                taskInfoBean = response.getData().getTaskInfo();
                refreshTimes = taskInfoBean.getRefreshTimes();
                initBlindTask();
            }
        });
    }

    private void getTeamStatus() {
        rankViewDelegate.getMyTeam().observe(TaskFragment.this, myTeamObserver);
    }

    /**
     * Reports the view again and opens the team page: mode 0 when the user has any team entry,
     * mode 1 for an empty list.
     */
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            steryOperete("VIEW_CARBON_ASSETS");
            if (response.getData().size() > 0) {
                TeamCarbonActivity.start(getActivity(), 0);
            } else {
                TeamCarbonActivity.start(getActivity(), 1);
            }
        }
    };

    /**
     * Draws taskInfoBean and derives taskOver and refreshTimes. It also updates the text of an
     * existing task dialog so an open dialog shows the refreshed name. Any state other than the
     * three handled ones changes only the name.
     */
    private void initBlindTask() {
        tvMeirimanghe.setText(taskInfoBean.getTaskName());
        if (blindTaskDialog != null) {
            blindTaskDialog.setStatus(taskInfoBean.getTaskName());
        }
        // State "0": task open, "1": task done with box unopened, "2": box opened
        switch (taskInfoBean.getState()) {
            case "0":
                taskOver = false;
                if (taskInfoBean.isDoublePrize()) {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_double));
                } else {
                    ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_no));
                }
                if (taskInfoBean.getRefreshTimes() == 0) {
                    ivRefresh.setBackgroundResource(R.mipmap.ic_refresh);
                } else {
                    // A non-zero server count means the refresh was used, so the stored count is
                    // set to 1 for the button check.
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

    boolean taskOver = false;

    /**
     * Asks the server for a new task. On success, the new count and task replace the stored ones,
     * the box is redrawn and a toast appears. A failure shows the server message and keeps the old
     * task.
     */
    private void refreshBlind() {
        viewDelegate.refreshMySteryInfo().observe(TaskFragment.this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                refreshTimes = response.getData().getTaskInfo().getRefreshTimes();
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_name", Global.getUserInfoBean().getNickName());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "mission_box_refresh_click", map);
                }
                taskInfoBean = response.getData().getTaskInfo();
                initBlindTask();
                ToastUtil.showText(mContext, "任务已刷新");
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }

    /**
     * Opens the box and shows one reward dialog per prize, all at once. The amount text is the
     * prize value followed by its unit. Afterwards the box info is reloaded so the icon follows
     * the new state.
     */
    private void getBlindReward() {
        viewDelegate.getSteryLottery().observe(TaskFragment.this, new Observer<ApiResponse<SteryLotteryBean>>() {
            @Override
            public void onChanged(ApiResponse<SteryLotteryBean> response1) {
                if (response1.isSuccess()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_name", Global.getUserInfoBean().getNickName());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "mission_box_open_click", map);
                    }
                    for (int i = 0; i < response1.getData().getPrizeList().size(); i++) {
                        String str = response1.getData().getPrizeList().get(i).getPrizeName();
                        // Every prize after the first gets the fixed title instead of its own
                        // name.
                        if (i > 0) {
                            str = "周末盲盒奖励";
                        }
                        new BlindRewardDialog(mContext,
                                str,
                                response1.getData().getPrizeList().get(i).getPrizeTips(),
                                response1.getData().getPrizeList().get(i).getPrizeValue() + response1.getData().getPrizeList().get(i).getPrizeValueUnit(),
                                response1.getData().getPrizeList().get(i).getPrizeImg(),
                                response1.getData().getPrizeList().get(i).getPrizeType(),
                                response1.getData().getPrizeList().get(i).getLinkUrl(),
                                response1.getData().getTaskStatus()).show();
                    }
                    getMySteryInfo();
                } else {
                    ToastUtil.showText(mContext, response1.getMessage());
                }
            }
        });
    }

    /**
     * Reports a named box operation and reloads the box info whenever a response arrives, whether
     * it succeeded or not.
     */
    private void steryOperete(String type) {
        viewDelegate.getSteryOperate(type).observe(TaskFragment.this, response -> getMySteryInfo());
    }

    /**
     * Must be called before initView, because showGuideView and the VIEW_MALL task use this
     * reference.
     */
    public void setAc(MainActivity ac) {
        this.mainActivity = ac;
    }


    /**
     * MAIN_ORDERED queues the handler on the main thread after the poster returns. It reloads,
     * shows the row set that matches the header state, hides the login bubble and fills in the
     * user name and avatars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        refreshData();
        if (isPut) {
            llSign.setVisibility(View.GONE);
            llSign2.setVisibility(View.VISIBLE);
            llName.setVisibility(View.GONE);
            llName2.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        } else {
            llSign.setVisibility(View.VISIBLE);
            llSign2.setVisibility(View.GONE);
            llName.setVisibility(View.VISIBLE);
            llName2.setVisibility(View.GONE);
            llLogin.setVisibility(View.GONE);
        }

        refreshUserInfo();
    }

    /**
     * Hides all sign and name rows and resets the box text, icon and background to the logged-out
     * look. The login bubble appears only while the header is collapsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        refreshData();
        llSign.setVisibility(View.GONE);
        llSign2.setVisibility(View.GONE);
        llName2.setVisibility(View.GONE);
        llName.setVisibility(View.GONE);
        tvMeirimanghe.setText("登录后即可开启盲盒任务");
        ivManghe.setBackground(getResources().getDrawable(R.mipmap.ic_blind_no));
        rlBg.setBackgroundResource(R.mipmap.bg_task_unlogin);
        if (!isPut)
            llLogin.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRefreshTask(RefreshTaskEvent event) {
        refreshData();
    }

    /**
     * Subscribes to every String posted on the default EventBus, whatever its value; each one
     * starts a new one-shot location request, and a successful fix reloads the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getIsFive(String s) {
        locationManager.startLocationOnce(locationCallback);
    }

    @Override
    public void onTurn() {

    }


    /**
     * Only success has an effect: it sends a location event with no extra map and reloads the
     * page. Failures are ignored.
     */
    private class MyLocationCallback implements AMapLocationManager.OnLocationResultListener {

        @Override
        public void onLocationSuccess(AMapLocation location) {
            MobclickAgent.onEventObject(mContext, "Location.auth", null);
            refreshData();
        }

        @Override
        public void onLocationFailed(String s) {
        }
    }

    /**
     * Releases the location client and cancels both saying timers. Clearing them lets textSaying
     * build a new pair for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationManager != null) {
            locationManager.destroyLocation();
        }
        if (countTimer1 != null) {
            countTimer1.cancel();
            countTimer1 = null;
        }
        if (countTimer2 != null) {
            countTimer2.cancel();
            countTimer2 = null;
        }
    }

    /**
     * Hands the first guide step to the host activity and stores 1 under "jump", so later fragment
     * instances skip it.
     */
    public void showGuideView() {
        mainActivity.showNewTask(1);
        mmkv.putInt("jump", 1);
    }

    /**
     * Shows the second guide page only while the flag read at startup is not 1. Tapping elsewhere
     * does not dismiss the page. Its skip text stores 1 and goes to MainActivity position 1, its
     * image stores 0 and goes to position 4, and each removes the guide.
     */
    public void showGuideViewTwo() {
        if (isJump != 1) {
            NewbieGuide.with(getActivity())
                    .setLabel("community2")
                    .addGuidePage(GuidePage.newInstance()
                            .setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.four_helper)
                            .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                @Override
                                public void onLayoutInflated(View view, Controller controller) {
                                    TextView jump = view.findViewById(R.id.tv_four_jump);
                                    ImageView iv_four = view.findViewById(R.id.iv_four);
                                    jump.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mmkv.putInt("jump", 1);
                                            MainActivity.startSkipTo(getActivity(), 1);
                                            controller.remove();
                                        }
                                    });
                                    iv_four.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mmkv.putInt("jump", 0);
                                            MainActivity.startSkipTo(getActivity(), 4);
                                            controller.remove();
                                        }
                                    });
                                }
                            }))
                    .show();
        }
    }

    /**
     * Asks for confirmation, then launches the release build of the given mini program at path
     * through the WeChat SDK. Without WeChat installed, it shows a toast and opens the download.
     */
    public void goMiniMrogram(String taskName, String username, String path) {
        new XPopup.Builder(mContext)
                .asConfirm(null, "即将打开" + taskName + "小程序",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (DeviceUtils.isWeixinAvilible(mContext)) {
                                    IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = username;
                                    req.path = path;
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                    wxApi.sendReq(req);
                                } else {
                                    ToastUtil.showText(mContext, "需要先安装微信才能跳转到小程序哦~");
                                    WebActivityStartConstructor.downloadWx(((Activity) mContext));
                                }
                            }
                        })
                .show();
    }

    /**
     * Same flow for a fixed mini program, passing taskId STEP001, the user token and the device
     * coding in the path query; confirming it needs a logged-in user.
     */
    public void goMiniMrogram() {
        new XPopup.Builder(mContext)
                .asConfirm(null, "即将打开绿源小程序",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (DeviceUtils.isWeixinAvilible(mContext)) {
                                    IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = "YOUR_MINI_PROGRAM_ID";
                                    req.path = "pages/index/index?taskId=STEP001&token=" + Global.getUserInfoBean().getToken() + "&deviceCoding=" + Global.getAppInfoBean().getDeviceCoding();
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                    wxApi.sendReq(req);
                                } else {
                                    ToastUtil.showText(mContext, "需要先安装微信才能跳转到绿源运动小程序哦~");
                                    WebActivityStartConstructor.downloadWx(((Activity) mContext));
                                }
                            }
                        })
                .show();
    }

    /**
     * Only RESULT_OK results are forwarded, and both request codes go to the card binding dialog,
     * so they depend on bindCardDialog having been created by a qinDaoTong click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Image crop finished
                case 6709:
                    bindCardDialog.compressImages();
                    break;
                // Images picked
                case 30001:
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                    bindCardDialog.onPicResult(stringArrayListExtra);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void changeUserInfo(ChangeUserInfoEvent event) {
        refreshUserInfo();
    }

    /**
     * Fills the nickname and circular avatar on both name rows, with the default white avatar as
     * placeholder. Expects Global.getUserInfoBean() to be non-null; the callers are initData's
     * logged-in branch, onLoginSuccess and the user-change event.
     */
    private void refreshUserInfo() {
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        tvName.setText(userInfoBean.getNickName());
        tvName2.setText(userInfoBean.getNickName());
        GlideUtil.getInstance().loadCircleImage(ivHead, userInfoBean.getImage(),
                mContext.getDrawable(R.drawable.ic_user_avatar_default_white));
        GlideUtil.getInstance().loadCircleImage(ivHead2, userInfoBean.getImage(),
                mContext.getDrawable(R.drawable.ic_user_avatar_default_white));
    }
}

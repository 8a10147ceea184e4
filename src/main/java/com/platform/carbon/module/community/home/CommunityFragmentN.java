/*
 * Builds the travel home screen: a banner of activity entries, two grids of carbon tasks, a
 * three-row rank preview, a public task list, a step count and a location label. initView binds
 * views and adapters, and initData creates the two view-model delegates and starts loading.
 * refreshData then re-requests every list. Each LiveData result lands in an Observer field that
 * fills one adapter or label. Location success, EventBus login, logout and task events, and
 * onResume all funnel back into refreshData, so every path that changes user state reloads the
 * same set of requests. Taps check Global.isLogin() first and call login() when signed out.
 */
package com.platform.carbon.module.community.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.platform.carbon.adapter.CarbonTaskAdapter;
import com.platform.carbon.adapter.CarbonTaskFootAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.AuthorizeBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.WalkBean;
import com.platform.carbon.dialog.BindCardDialog;
import com.platform.carbon.dialog.TaskRuleDialog;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.community.task.MyTaskActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.material.adapter.HighGiftAdapter;
import com.platform.carbon.module.rank.RankListHomeAdapter;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.module.rank.RankingActivity;
import com.platform.carbon.utils.GlideUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose lifecycle callbacks (setLayoutViewId, initView, initData, initListener) come from
 * BaseFragment; the fields below are assigned across those callbacks rather than in a constructor.
 */
public class CommunityFragmentN extends BaseFragment {

    private NestedScrollView rootView;
    private LinearLayout llWalk;
    private LinearLayout llPlay;
    private LinearLayout llMore;
    private BannerViewPager<ActiviBean> mViewPager;
    private TextView tvTask;
    private TextView tvWalkNum;
    private TextView tvMore;
    private RecyclerView rcWalk;
    private RecyclerView rcWalkFoot;
    private RecyclerView rcRank;
    private RecyclerView rcHealthyWalk;
    /**
     * Backs the three-column rcWalk grid with each CarbonFootBean's channelList; its item click
     * drives card binding or task routing.
     */
    private CarbonTaskAdapter Carbonadapter;
    private CarbonTaskFootAdapter CarbonFootadapter;
    /**
     * Rank preview adapter; rankObserver never gives it more than three entries.
     */
    private RankListHomeAdapter adapter;
    private TaskPublicAdapter adapter2;
    /**
     * Both delegates are assigned in initData, so refreshData and every observer that calls them
     * depend on initData having run first.
     */
    private TaskViewDelegate viewDelegate;
    private RankViewDelegate viewDelegate2;

    private TextView tvLocation;
    /**
     * Created in initData and released in onDestroyView; the same locationCallback instance is
     * passed to every startLocationOnce call.
     */
    private AMapLocationManager locationManager;
    private MMKV mmkv;
    /**
     * Snapshot of the "jump" key taken when the layout is requested; showGuideViewTwo compares
     * against this cached value, not against later writes to mmkv.
     */
    private int isJump;
    private LinearLayout llTask;
    private MyLocationCallback locationCallback;
    ImageView ivBanner;
    /**
     * Only assigned when a "qinDaoTong" channel is tapped; onActivityResult forwards picture
     * results to whichever dialog was created last.
     */
    BindCardDialog bindCardDialog;


    /**
     * Besides returning the layout, this does one-time setup: it registers for EventBus, sets
     * light status-bar mode and reads "jump" from MMKV, defaulting to -1 when the key was never
     * written.
     */
    @Override
    public int setLayoutViewId() {
        // Registration here is balanced by the unregister in onDestroy; without it the @Subscribe
        // methods below never fire.
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);
        // fragment_community is the community feed's layout; this travel home has its own.
        return R.layout.fragment_community_travel;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so EventBus stops delivering login and refresh events to a
        // fragment that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        rootView = view.findViewById(R.id.root_view);
        llTask = view.findViewById(R.id.ll_task);
        llPlay = view.findViewById(R.id.ll_play);
        tvWalkNum = view.findViewById(R.id.tv_walk_num);
        llMore = view.findViewById(R.id.ll_more);
        tvTask = view.findViewById(R.id.tv_task);
        tvLocation = view.findViewById(R.id.tv_location);

        tvMore = view.findViewById(R.id.tv_more);

        ivBanner = view.findViewById(R.id.iv_banner);

        rcWalk = (RecyclerView) view.findViewById(R.id.rc_walk);
        rcWalkFoot = (RecyclerView) view.findViewById(R.id.rc_walk_foot);
        rcRank = (RecyclerView) view.findViewById(R.id.rc_rank);
        rcHealthyWalk = (RecyclerView) view.findViewById(R.id.rc_healthy_walk);
        llWalk = view.findViewById(R.id.ll_walk);

        mViewPager = view.findViewById(R.id.banner_view);

        // The banner is configured with its adapter and timing now; its pages arrive later through
        // setTutorial once activiObserver receives data.
        setBannerView();

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both task grids lay items out three per row, so six channels fill two rows.
        rcWalk.setLayoutManager(new GridLayoutManager(mContext, 3));
        rcWalkFoot.setLayoutManager(new GridLayoutManager(mContext, 3));
        rcRank.setLayoutManager(new LinearLayoutManager(mContext));
        rcHealthyWalk.setLayoutManager(mLinearLayoutManager);

        Carbonadapter = new CarbonTaskAdapter(mContext);
        CarbonFootadapter = new CarbonTaskFootAdapter(mContext);
        adapter = new RankListHomeAdapter(mContext);

        rcWalk.setAdapter(Carbonadapter);
        rcWalkFoot.setAdapter(CarbonFootadapter);
        rcRank.setAdapter(adapter);

        adapter2 = new TaskPublicAdapter(mContext);
        rcHealthyWalk.setAdapter(adapter2);


        // Starts in the same text and colour that onLocationFailed restores, so the label reads as
        // the call to enable location until a city arrives.
        tvLocation.setText("开启定位");
        tvLocation.setTextColor(getResources().getColor(R.color.blue_abf4));


    }

    @Override
    public void initData() {
        super.initData();

        // ViewModelProviders.of(this) scopes both delegates to this fragment, so repeated
        // refreshData calls reuse the same instances.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        viewDelegate2 = ViewModelProviders.of(this).get(RankViewDelegate.class);

        locationManager = new AMapLocationManager(mContext);
        locationCallback = new MyLocationCallback();
        // Loads the lists immediately, then asks for a location fix; a successful fix calls
        // refreshData a second time.
        refreshData();
        locationManager.startLocationOnce(locationCallback);
        // The activity banner list is requested only once, here, with arguments "act" and "1";
        // refreshData does not reload it.
        viewDelegate.getActiviList("act", "1").observe(this, activiObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every list whenever the fragment becomes visible again, so results of tasks done
        // in other screens show up on return.
        refreshData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void initListener() {
        super.initListener();

        // Signed-in users send a "My.task.click" analytics event with user id and phone, then open
        // MyTaskActivity; signed-out users go to login.
        tvTask.setOnClickListener(view -> {
            if (Global.isLogin()) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "My.task.click", map_click);
                MyTaskActivity.start((Activity) mContext);
            } else {
                login();
            }

        });

        tvMore.setOnClickListener(view -> {

            if (Global.isLogin()) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map_click = new HashMap();
                    map_click.put("User_id", Global.getUserInfoBean().getUserId());
                    map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "More.click", map_click);
                }

                // The "More.click" event is skipped when user info is null, but HighGiftActivity
                // still opens for any signed-in user.
                HighGiftActivity.start((Activity) mContext);
            } else {
                login();
            }


        });


        llMore.setOnClickListener(view -> {
            if (Global.isLogin()) {
                Intent intent = new Intent(mContext, RankingActivity.class);
                startActivity(intent);
            } else {
                login();
            }

        });


        // Tapping the label retries a single location request; the result goes to
        // MyLocationCallback like the automatic request.
        tvLocation.setOnClickListener(view -> {
            locationManager.startLocationOnce(locationCallback);
        });


        // Acts only when the channel's authFlag is "N". The "qinDaoTong" channel opens
        // BindCardDialog, and any other channel is routed by SwitchHelper. For any other authFlag
        // value the tap does nothing.
        Carbonadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CarbonFootBean.ChannelListBean task = (CarbonFootBean.ChannelListBean) adapter.getData().get(position);

                if (Global.isLogin()) {
                    if (task.getAuthFlag().equals("N")) {
                        if (task.getChannel().equals("qinDaoTong")) {
                            // The dialog gets this fragment, which is why onActivityResult below
                            // can hand picture results back to it.
                            bindCardDialog = new BindCardDialog((BaseActivity) getActivity(), CommunityFragmentN.this);
                            bindCardDialog.show(getActivity().getSupportFragmentManager(), "Commm");
                        } else {
                            SwitchHelper.Instance().switchTask(mContext, task);
                        }
                    }

                } else {
                    login();
                }
            }
        });


        // 公共任务广场
        adapter2.setOnItemClickListener(new TaskPublicAdapter.OnItemClickListener() {
            // The item's function button: signed-in users go through parseData, which logs
            // analytics and routes to the task.
            @Override
            public void onFunctionClick(EnergyTaskPublicBean data) {
                if (Global.isLogin()) {
                    parseData(data);
                } else {
                    login();
                }

            }

            @Override
            public void onItemClick(EnergyTaskPublicBean data) {

                // Items without an alert ignore body taps. Otherwise the rule dialog is shown, and
                // confirming routes to the task unless funDesc is "已参与" or "已结束"; for example, an
                // item already joined just closes the dialog.
                if (data != null && data.getAlert() != null) {
                    new TaskRuleDialog(mContext, data, new TaskRuleDialog.OnButtonConfirmListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            if (!TextUtils.equals("已参与", data.getFunDesc()) &&
                                !TextUtils.equals("已结束", data.getFunDesc())) {
                                parseData(data);
                            }
                        }
                    }).show();
                }


            }
        });


        // 健康走
        llWalk.setOnClickListener(v -> {
            // The walk row opens the mini program only for signed-in users, because goMiniMrogram
            // reads the user token.
            if (Global.isLogin()) {
                goMiniMrogram();
            } else {
                login();
            }

        });


    }

    /**
     * Logs a click event chosen by task id, then always routes through SwitchHelper. Ids "1" and
     * "2" log "Metro.click" and "Bus.click", and the other listed ids each log their own event. An
     * unlisted id, or null user info, logs nothing but still routes.
     */
    private void parseData(EnergyTaskPublicBean data) {

        if (Global.getUserInfoBean() != null) {
            // 1.地铁  2.公交
            if (TextUtils.equals("1", data.getId())) {
                Map<String, Object> map = new HashMap();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Metro.click", map);
            } else if (TextUtils.equals("2", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Bus.click", map_click);
            } else if (TextUtils.equals("EHD8472JSDS", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Answer.click", map_click);
            }else if (TextUtils.equals("SIGNIN00001", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.signin.click", map_click);
            }

            else if (TextUtils.equals("STEP001", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.walking.click", map_click);
            }

            else if (TextUtils.equals("SHARE001", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.share.click", map_click);
            }

            else if (TextUtils.equals("METRO_LC_001", data.getId())) {
                Map<String, Object> map_click = new HashMap();
                map_click.put("User_id", Global.getUserInfoBean().getUserId());
                map_click.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "LowCarbon_click", map_click);
            }

        }

        // Runs outside the user-info check, so routing never depends on whether analytics could be
        // logged.
        SwitchHelper.Instance().switchTask(mContext, data);
    }


    //Banner
    private void setBannerView() {
        // Ties auto-scroll to this fragment's lifecycle, uses HighGiftAdapter for pages, scroll
        // duration 500 and interval 2000, hides the indicator and sets page style 8.
        mViewPager.setLifecycleRegistry(getLifecycle())
            .setAdapter(new HighGiftAdapter(mContext))
            .setScrollDuration(500)
            .setInterval(2000)
            .setIndicatorVisibility(View.INVISIBLE)
            .setPageStyle(8)

            .create();

    }

    /**
     * Chooses the banner form by list size: two or more entries use the scrolling pager, exactly
     * one shows a static rounded image, and an empty list hides the whole play section.
     */
    private void setTutorial(List<ActiviBean> tutorialBean) {

        if (tutorialBean.size() > 1) {
            llPlay.setVisibility(View.VISIBLE);

            mViewPager.setVisibility(View.VISIBLE);
            ivBanner.setVisibility(View.GONE);
            // Caps the pager at eight pages: a list of 10 shows entries 0 through 7, while a list
            // of 5 is shown whole.
            if (tutorialBean.size() > 8) {

                List<ActiviBean> analysisList = tutorialBean.subList(0, 8);
                mViewPager.refreshData(analysisList);
            } else {
                mViewPager.refreshData(tutorialBean);
            }


            // Opens on the second page rather than the first; this branch is only reached when at
            // least two entries exist.
            mViewPager.setCurrentItem(1);
        } else if (tutorialBean.size() == 1) {
            llPlay.setVisibility(View.VISIBLE);

            ivBanner.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            GlideUtil.getInstance().loadRoundImage(ivBanner, tutorialBean.get(0).getImage(), 20);
            // In the single-entry case the image itself routes to that entry through SwitchHelper,
            // since no pager is there to handle the tap.
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchHelper.Instance().switchTask(mContext, tutorialBean.get(0));
                }
            });

        } else {
            llPlay.setVisibility(View.GONE);
        }


    }

    /**
     * 刷新数据的方法
     */
    public void refreshData() {

        // Each call attaches the Observer fields to freshly returned LiveData from the delegates,
        // so results always arrive through the same handlers below.
        viewDelegate.getCarbonTask().observe(this, taskObserver);
        viewDelegate.getPublicHTaskList().observe(this, taskObserver2);
        // The rank request uses the fixed arguments "01", "all", -1L and 0; rankObserver trims
        // whatever comes back to three rows.
        viewDelegate2.getRankPageInfo("01", "all", -1L, 0)
            .observe(this, rankObserver);

        // The step label needs an authorization check only when signed in; signed-out users get a
        // static login prompt instead of a request.
        if (Global.isLogin()) {
            viewDelegate.authorize().observe(this, ObserverAuthorize);
        } else {
            tvWalkNum.setText("步行 去登录");
        }

    }


    /**
     * 登录成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Runs on the main thread in posting order, so the login-dependent parts of refreshData
        // see the new session.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent loginOutEvent) {
        // After logout, refreshData takes its signed-out branch and resets the step label to the
        // login prompt.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRefreshTask(RefreshTaskEvent refreshTaskEvent) {
        refreshData();
    }


    /**
     * EventBus matches subscribers by event type, so any String posted on the default bus triggers
     * a new location request here, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getIsFive(String isFive) {
        locationManager.startLocationOnce(locationCallback);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationManager is only created in initData, so the null check covers a view torn down
        // before data initialisation.
        if (locationManager != null) {
            locationManager.destroyLocation();
        }

    }

    /**
     * 引导页1
     */
    public void showGuideView() {
        // First guide step, uses layout three_helper and cannot be dismissed by tapping outside.
        // Its skip text and its image are the only ways out, and each removes the overlay itself
        // through the controller.
        NewbieGuide.with(getActivity())
            .setLabel("community1")
            .addGuidePage(GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.three_helper)
                .setOnLayoutInflatedListener(
                    new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, final Controller controller) {

                            TextView tvJump = view.findViewById(R.id.tv_three_jump);
                            ImageView ivHelper = view.findViewById(R.id.iv_three);

                            tvJump.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Skipping stores 1 under "jump" and switches MainActivity to
                                    // index 1.
                                    mmkv.putInt("jump", 1);
                                    MainActivity.startSkipTo(getActivity(), 1);
                                    controller.remove();
                                }
                            });

                            ivHelper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Continuing stores 0 and chains straight into the second
                                    // guide step before removing this one.
                                    mmkv.putInt("jump", 0);
                                    showGuideViewTwo();
                                    controller.remove();
                                }
                            });

                        }
                    })
            )

            .show();
    }

    /**
     * 引导页2
     */
    public void showGuideViewTwo() {
        // The second step appears only if the cached isJump is not 1. Because the field was read
        // in setLayoutViewId, a 1 written during this session does not suppress it until the
        // fragment is recreated.
        if (isJump != 1) {
            NewbieGuide.with(getActivity())
                .setLabel("community2")
                .addGuidePage(GuidePage.newInstance()
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.four_helper)
                    .setOnLayoutInflatedListener(
                        new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {

                                TextView tvJump = view.findViewById(R.id.tv_four_jump);
                                ImageView ivHelper = view.findViewById(R.id.iv_four);

                                tvJump.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mmkv.putInt("jump", 1);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        controller.remove();
                                    }
                                });

                                ivHelper.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mmkv.putInt("jump", 0);
                                        // Continuing past the last step stores 0 and switches
                                        // MainActivity to index 4, whereas skipping uses index 1
                                        // like the first step.
                                        MainActivity.startSkipTo(getActivity(), 4);
                                        controller.remove();
                                    }
                                });

                            }
                        })
                )

                .show();
        }

    }


    /**
     * 启动小程序
     */
    public void goMiniMrogram() {
        // Asks for confirmation before leaving the app; nothing happens unless the user confirms.
        new XPopup.Builder(mContext)
            .asConfirm(null, "即将打开青碳行小程序",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // With WeChat present, builds a launch request whose path carries taskId
                        // STEP001 plus the user token and the app's device coding as query
                        // parameters.
                        if (DeviceUtils.isWeixinAvilible(mContext)) {
                            IWXAPI api = WXAPIFactory.createWXAPI(mContext,
                                "YOUR_WECHAT_APP_ID");

                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                            // 拉起小程序页面的可带参路径
                            req.path = "pages/index/index?taskId=STEP001&token=" +
                                Global.getUserInfoBean().getToken() + "&deviceCoding=" +
                                Global.getAppInfoBean().getDeviceCoding();
                            // Targets the release build of the mini program.
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                            api.sendReq(req);

                        } else {
                            // Without WeChat, shows a notice and opens the WeChat download flow
                            // instead.
                            ToastUtil.showText(mContext, "需要先安装微信才能跳转到青碳行运动小程序哦~");
                            WebActivityStartConstructor.downloadWx((Activity) mContext);
                        }

                    }
                })
            .show();

    }


    /**
     * CarbonTask的数据回调
     */
    private Observer<ApiResponse<CarbonFootBean>> taskObserver =
        response -> {
            // Every observer hides the shared progress dialog first, whether or not the response
            // succeeded.
            ProgressDialog.hide();
            if (response.isSuccess()) {

                if (response.getData() != null) {

                    // One response fills both grids: the channel list feeds the clickable channel
                    // grid and the task list feeds the footer grid.
                    Carbonadapter.setNewData(response.getData().getChannelList());
                    CarbonFootadapter.setNewData(response.getData().getTaskList());
                }


            }
        };

    /**
     * EnergyTaskPublic的数据回调
     */
    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver2 =
        response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {

                if (response.getData() != null) {
                    // Failed or empty responses leave the previous public task list on screen.
                    adapter2.setDataList(response.getData().getDataList());

                }


            }
        };

    /**
     * ActiviBean的数据回调
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver =
        response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                if (response.getData() != null) {

                    // setTutorial decides between pager, single image or hidden section from this
                    // list's size.
                    setTutorial(response.getData());

                }
            }
        };

    /**
     * 我的步数的数据回调
     */
    private Observer<ApiResponse<WalkBean>> taskObserverWalk =
        response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    // An empty step string leaves the label unchanged, so it may still read the
                    // authorization or login prompt.
                    if (!TextUtils.isEmpty(response.getData().getStep())) {
                        tvWalkNum.setText("步行 " + response.getData().getStep() + " 步");
                    }

                }
            }
        };

    /**
     * 是否授权
     */
    private Observer<ApiResponse<AuthorizeBean>> ObserverAuthorize =
        response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    // A status of "0" means no step access yet and shows the authorization prompt.
                    // Any other status, including null, which TextUtils.equals treats as unequal,
                    // goes on to fetch the step count.
                    if (TextUtils.equals("0", response.getData().getStatus())) {
                        tvWalkNum.setText("步行 去授权");
                    } else {
                        // Chains the second request only after authorization is known, so
                        // taskObserverWalk never runs for a user who got the prompt.
                        viewDelegate.getMyWalk().observe(this, taskObserverWalk);
                    }

                }
            }
        };


    /**
     * 碳排榜数据回调
     */
    private Observer<ApiResponse<EnergyRankPageBean>> rankObserver =
        response -> {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    List<EnergyRankBean> list = response.getData().getLeaderboards();
                    // A list of five shows the first three, a list of two shows both, and a null
                    // or empty list hides the rank section.
                    if (list != null && list.size() > 3) {
                        List<EnergyRankBean> ranklist = list.subList(0, 3);
                        rcRank.setVisibility(View.VISIBLE);
                        adapter.setDataList(ranklist);
                    } else if (list != null && list.size() > 0) {
                        rcRank.setVisibility(View.VISIBLE);
                        adapter.setDataList(list);
                    } else {
                        rcRank.setVisibility(View.GONE);
                    }

                }
            }
        };


    // 定位回调
    private class MyLocationCallback
        implements AMapLocationManager.OnLocationResultListener {

        @Override
        public void onLocationSuccess(AMapLocation aMapLocation) {

            // Sends the "Location.auth" event with no properties whenever a fix succeeds.
            MobclickAgent.onEventObject(mContext, "Location.auth", null);
            // String concatenation converts the city value into the label text.
            tvLocation.setText("" + aMapLocation.getCity());
            tvLocation.setTextColor(getResources().getColor(R.color.blue_c72));

            // Calls the outer refreshData so the lists reload after each successful fix.
            CommunityFragmentN.this.refreshData();
        }

        @Override
        public void onLocationFailed(String errorCode) {

            // Restores the initial prompt text and colour so the label again invites a retry.
            tvLocation.setText("开启定位");
            tvLocation.setTextColor(getResources().getColor(R.color.blue_abf4));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results. requestCode 30001 passes the "select_result" string list to
        // the bind dialog, and 6709 asks it to compress its images.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 30001) {
                bindCardDialog.onPicResult(data.getStringArrayListExtra("select_result"));
            } else if (requestCode == 6709) {
                bindCardDialog.compressImages();
            }

        }
    }


}

/*
 * Runs a community page with two task lists, a horizontally auto-scrolling gift strip, a
 * walking-step label and a city label. refreshData is the hub: it runs on resume, on login, logout
 * and task-refresh bus events, and after each location fix, and it subscribes to LiveData from
 * TaskViewDelegate whose observers fill the adapters and labels. Task clicks go through parseData,
 * which logs an analytics event chosen by task id and then hands the task to SwitchHelper. Two
 * newbie-guide overlays chain together and share the "jump" key in MMKV, and the walk row opens a
 * WeChat mini program after a confirm popup.
 */
package com.platform.carbon.module.community.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.AuthorizeBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskPublicPageBean;
import com.platform.carbon.bean.WalkBean;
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
import com.platform.carbon.widget.AutoPollRecyclerView;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {

    private static final String TAG = "CommunityFragment";
    private RecyclerView rcWalk, rcHealthyWalk;
    private LinearLayout llTask, llWalk;
    private TextView tvTask, tvLocation, tvMore, tvWalkNum;
    private NestedScrollView rootView;
    private AutoPollRecyclerView rvQtx;
    private TaskPublicAdapter adapter, adapter2;
    private TaskViewDelegate viewDelegate;
    private MyLocationCallback locationCallback;
    private AMapLocationManager locationManager;
    /**
     * Value of the MMKV key "jump", read once when the layout id is requested; -1 if never stored.
     * Later writes by the guide overlays update MMKV but not this field.
     */
    private int isJump;
    private MMKV mmkv;

    @Override
    public int setLayoutViewId() {

        //注册eventbus
        EventBus.getDefault().register(this);

        StatusBarUtil.setLightMode(getActivity());

        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);


        return R.layout.fragment_community_n;

    }

    @Override
    public void onDestroy() {
        //注销eventbus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {

        rootView = v.findViewById(R.id.root_view);
        llTask = v.findViewById(R.id.ll_task);
        tvWalkNum = v.findViewById(R.id.tv_walk_num);
        tvTask = v.findViewById(R.id.tv_task);
        tvLocation = v.findViewById(R.id.tv_location);
        tvMore = v.findViewById(R.id.tv_more);
        rvQtx = v.findViewById(R.id.rv_qtx);
        rcWalk = v.findViewById(R.id.rc_walk);
        rcHealthyWalk = v.findViewById(R.id.rc_healthy_walk);
        llWalk = v.findViewById(R.id.ll_walk);


        // Each RecyclerView gets its own LayoutManager because RecyclerView rejects a
        // LayoutManager already attached to another view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);

        rcWalk.setLayoutManager(layoutManager);
        rcHealthyWalk.setLayoutManager(layoutManager2);

        // adapter backs rcWalk and is filled from getPublicCTaskList; adapter2 backs rcHealthyWalk
        // from getPublicHTaskList. They share a class but get different click handlers in
        // initListener.
        adapter = new TaskPublicAdapter(mContext);
        adapter2 = new TaskPublicAdapter(mContext);

        rcWalk.setAdapter(adapter);
        rcHealthyWalk.setAdapter(adapter2);

        // Default label until a fix arrives; onLocationFailed restores this same text and colour.
        tvLocation.setText("开启定位");
        tvLocation.setTextColor(getResources().getColor(R.color.blue_abf4));


    }

    @Override
    public void initData() {
        super.initData();

        // refreshData dereferences viewDelegate, so it must be assigned before the call below.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        locationManager = new AMapLocationManager(mContext);
        locationCallback = new MyLocationCallback();

        refreshData();
        // One-shot request; a successful fix calls refreshData again so the lists reload with
        // location known.
        locationManager.startLocationOnce(locationCallback);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every return to the page, so task states changed in other screens show up
        // here.
        refreshData();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Logged-in users send an analytics event carrying user id and phone, then open
        // MyTaskActivity; anyone else goes to login().
        tvTask.setOnClickListener(v -> {

            if (Global.isLogin()) {
                Map<String, Object> map = new HashMap<>();

                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());

                MobclickAgent.onEventObject(mContext, "My.task.click", map);

                MyTaskActivity.start(((Activity) mContext));
            } else {
                login();
            }

        });

        tvMore.setOnClickListener(v -> {
            if (Global.isLogin()) {


                // User info may be absent even when logged in; the event is then skipped but the
                // gift screen still opens.
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<>();

                    map.put("User_id", Global.getUserInfoBean().getUserId());
                    map.put("User_phone", Global.getUserInfoBean().getPhone());

                    MobclickAgent.onEventObject(mContext, "More.click", map);
                }

                HighGiftActivity.start(((Activity) mContext));
            } else {
                login();
            }


        });

        // Tapping the city label requests a new one-shot fix, which is how a user retries after a
        // failure.
        tvLocation.setOnClickListener(v -> {
            locationManager.startLocationOnce(locationCallback);
        });

        // Handlers for the rcWalk list. The function button runs parseData first, which already
        // logs an event by id and switches screens; titles containing 骑行 or 新用户 then log a second,
        // title-based event.
        adapter.setOnItemClickListener(new TaskPublicAdapter.OnItemClickListener() {
            @Override
            public void onFunctionClick(EnergyTaskPublicBean data) {

                if (Global.isLogin()) {

                    parseData(data);

                    if (data.getTaskTitle().contains("骑行")) {
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();

                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());

                            MobclickAgent.onEventObject(mContext, "Cycling.click", map);
                        }
                    } else if (data.getTaskTitle().contains("新用户")) {
                        Map<String, Object> map = new HashMap<>();

                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());

                        MobclickAgent.onEventObject(mContext, "Newuser.click", map);
                    }

                } else {
                    login();
                }


            }

            // Item taps show the rule dialog only for tasks that carry an alert; confirming starts
            // the task unless its funDesc is 已参与 or 已结束, e.g. funDesc "去完成" goes on to parseData.
            @Override
            public void onItemClick(EnergyTaskPublicBean data) {


                if (data != null && data.getAlert() != null) {

                    TaskRuleDialog taskRuleDialog = new TaskRuleDialog(mContext, data, new TaskRuleDialog.OnButtonConfirmListener() {
                        @Override
                        public void onConfirmButtonClick() {

                            if (!TextUtils.equals("已参与", data.getFunDesc()) && !TextUtils.equals("已结束", data.getFunDesc())) {
                                parseData(data);
                            }
                        }
                    });

                    taskRuleDialog.show();

                }

            }
        });
        // Same handling for the rcHealthyWalk list, minus the title-based events.
        adapter2.setOnItemClickListener(new TaskPublicAdapter.OnItemClickListener() {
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


                if (data != null && data.getAlert() != null) {

                    TaskRuleDialog taskRuleDialog = new TaskRuleDialog(mContext, data, new TaskRuleDialog.OnButtonConfirmListener() {
                        @Override
                        public void onConfirmButtonClick() {

                            if (!TextUtils.equals("已参与", data.getFunDesc()) && !TextUtils.equals("已结束", data.getFunDesc())) {
                                parseData(data);
                            }
                        }
                    });

                    taskRuleDialog.show();

                }

            }
        });
        // The walk row leads to the mini program, which needs the user's token, so guests are sent
        // to login() instead.
        llWalk.setOnClickListener(v -> {
            if (Global.isLogin()) {
                goMiniMrogram();
            } else {
                login();
            }
        });
    }

    /**
     * Picks an analytics event name from the task id, e.g. id "STEP001" logs
     * "Health.walking.click"; ids not listed log nothing. Without user info the logging is
     * skipped, but the task is still handed to SwitchHelper, which decides where it leads.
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
     * Builds a fresh adapter and layout manager on each call, replacing the previous ones on
     * rvQtx.
     */
    private void setTutorial(List<EnergyTaskPublicBean> data) {
        //教程
        HighGiftAdapter qtxAdapter = new HighGiftAdapter(mContext);
        rvQtx.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvQtx.setAdapter(qtxAdapter);
        qtxAdapter.notifyDataSetChanged();
        // Auto-scroll starts only with two or more items; with zero or one the strip stays still.
        if (data.size() > 1) {
            rvQtx.start();
        }

    }

    /**
     * Each call subscribes the observers to the delegate's LiveData for both task lists and the
     * gift strip. The walk label then follows login state: logged-in users go through authorize
     * and possibly getMyWalk, guests see the login prompt.
     */
    private void refreshData() {

        viewDelegate.getPublicCTaskList().observe(this, taskObserver);
        viewDelegate.getPublicHTaskList().observe(this, taskObserver2);

        viewDelegate.getGiftList("1").observe(this, taskObserver3);

        if (Global.isLogin()) {

            viewDelegate.authorize().observe(this, ObserverAuthorize);

        } else {

            tvWalkNum.setText("步行 去登录");

        }

    }

    //步行
    private Observer<ApiResponse<WalkBean>> taskObserverWalk = walkApiResponse -> {
        // Every observer hides the progress dialog first, whatever the result.
        ProgressDialog.hide();


        if (walkApiResponse.isSuccess() && walkApiResponse.getData() != null) {
            // An empty step value leaves the label as it was; step "3200" would show "步行 3200 步".
            if (TextUtils.isEmpty(walkApiResponse.getData().getStep())) {
                return;
            }
            tvWalkNum.setText("步行 " + walkApiResponse.getData().getStep() + " 步");
        }
    };

    //授权步行
    private Observer<ApiResponse<AuthorizeBean>> ObserverAuthorize = walkBeanApiResponse -> {
        ProgressDialog.hide();


        // A failed call or null data leaves the walk label unchanged.
        if (walkBeanApiResponse.isSuccess() && walkBeanApiResponse.getData() != null) {
            // Status "0" shows the authorize prompt; any other value, including a null status,
            // goes on to fetch the step count into taskObserverWalk.
            if (TextUtils.equals("0", walkBeanApiResponse.getData().getStatus())) {

                tvWalkNum.setText("步行 去授权");

            } else {
                viewDelegate.getMyWalk().observe(this, taskObserverWalk);
            }
        }
    };

    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver = response -> {
        ProgressDialog.hide();


        // On failure or null data the list keeps its previous contents.
        if (response.isSuccess() && response.getData() != null) {

            adapter.setDataList(response.getData().getDataList());

        }
    };
    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver2 = response -> {
        ProgressDialog.hide();


        if (response.isSuccess() && response.getData() != null) {

            adapter2.setDataList(response.getData().getDataList());
        }
    };
    private Observer<ApiResponse<EnergyTaskPublicPageBean>> taskObserver3 = response -> {
        ProgressDialog.hide();


        // The gift strip is rebuilt only when the call succeeds with data.
        if (response.isSuccess() && response.getData() != null) {

            setTutorial(response.getData().getDataList());
        }
    };

    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when posted from it, so
     * views can be touched here. Login and logout both just refresh, because refreshData picks its
     * branch from Global.isLogin().
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {

        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {


        refreshData();

    }

    //更新任务状态
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRefreshTask(RefreshTaskEvent event) {

        refreshData();

    }

    /**
     * Subscribes to every String posted on the default bus, whatever its content; each one
     * triggers a one-shot location request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getIsFive(String meesge) {
        locationManager.startLocationOnce(locationCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationManager is created in initData, so it is checked for null before the location
        // client is released.
        if (locationManager != null) {
            locationManager.destroyLocation();
        }
    }

    /**
     * Receives results of startLocationOnce from initData, the city label tap and getIsFive.
     */
    private class MyLocationCallback implements AMapLocationManager.OnLocationResultListener {
        @Override
        public void onLocationSuccess(AMapLocation aMapLocation) {

            // Logged with a null map, so this event carries no user attributes.
            MobclickAgent.onEventObject(mContext, "Location.auth", null);

            // Concatenation with "" turns the city into a String for setText.
            tvLocation.setText("" + aMapLocation.getCity());
            tvLocation.setTextColor(getResources().getColor(R.color.blue_c72));

            refreshData();
        }

        @Override
        public void onLocationFailed(String errInfo) {
            //location error
            tvLocation.setText("开启定位");
            tvLocation.setTextColor(getResources().getColor(R.color.blue_abf4));
        }
    }

    /**
     * Shows the first overlay, labelled "community1"; setEverywhereCancelable(false) means it
     * closes only through its two views. The skip text stores jump=1 and calls
     * MainActivity.startSkipTo with 1; the image stores jump=0 and opens the second overlay. Each
     * then removes the current overlay.
     */
    public void showGuideView() {
        NewbieGuide.with(getActivity())
                .setLabel("community1")
                .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.three_helper)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView tvJump = (TextView) view.findViewById(R.id.tv_three_jump);
                                ImageView ivThree = (ImageView) view.findViewById(R.id.iv_three);

                                tvJump.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mmkv.putInt("jump", 1);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        controller.remove();
                                    }
                                });

                                ivThree.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        mmkv.putInt("jump", 0);
                                        showGuideViewTwo();
                                        controller.remove();

                                    }
                                });
                            }
                        }))
                .show();
    }

    public void showGuideViewTwo() {

        // Tests the isJump field read at layout time, not the value just written to MMKV, so a
        // skip stored during this session does not hide this overlay.
        if (isJump != 1) {
            NewbieGuide.with(getActivity())
                    .setLabel("community2")
                    .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.four_helper)
                            .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                @Override
                                public void onLayoutInflated(View view, final Controller controller) {


                                    TextView tvJump = (TextView) view.findViewById(R.id.tv_four_jump);
                                    ImageView ivFour = (ImageView) view.findViewById(R.id.iv_four);
                                    tvJump.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Skipping here also stores 1 and calls startSkipTo
                                            // with 1, like the first overlay's skip.
                                            mmkv.putInt("jump", 1);
                                            MainActivity.startSkipTo(getActivity(), 1);
                                            controller.remove();
                                        }
                                    });

                                    ivFour.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Finishing the tour stores 0 and calls startSkipTo
                                            // with 4 instead of 1.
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
     * Asks for confirmation before leaving the app. On confirm, the WeChat open SDK sends a launch
     * request if WeChat is installed; otherwise the user gets a toast and the download flow for
     * WeChat.
     */
    public void goMiniMrogram() {
        new XPopup.Builder(mContext)
                .asConfirm(null, "即将打开青碳行小程序", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        if (DeviceUtils.isWeixinAvilible(mContext)) {

                            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始Id
                            // The query hands over the task id, login token and device code, e.g.
                            // token "abc" and device code "d1" give
                            // "pages/index/index?taskId=STEP001&token=abc&deviceCoding=d1".
                            req.path = "pages/index/index?" + "taskId=" + "STEP001" + "&token=" + Global.getUserInfoBean().getToken() + "&deviceCoding=" + Global.getAppInfoBean().getDeviceCoding();
                            // In the SDK's constants, 0 selects the release build of the mini
                            // program.
                            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);

                        } else {

                            // Without WeChat no launch is attempted; the toast explains why before
                            // the download flow opens.
                            ToastUtil.showText(mContext, "需要先安装微信才能跳转到青碳行运动小程序哦~");

                            WebActivityStartConstructor.downloadWx((Activity) mContext);

                        }
                    }
                })
                .show();
    }

}

/*
 * Drives the home screen: each requestNet call shows either the logged-in energy totals,
 * accumulated amount, team invitation banner and ad popup, or dashes and a login prompt when
 * logged out, and in both cases loads the floating ad. Results arrive as LiveData from
 * HomeViewDelegate and the other view delegates, each bound to an observer field that updates the
 * views. Collecting a bubble goes through colletEnergy, whose observer hides the bubble, sets
 * isCollet and asks for energy again, so the bubble control redraws with the collected flag.
 * Login, logout and user-info events on EventBus rerun requestNet, which relies on initView having
 * bound the views and initData having created the delegates.
 */
package com.platform.carbon.module.home;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.bean.AdsPageBean;
import com.platform.carbon.bean.EnergyCollectBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.TeamSendBean;
import com.platform.carbon.bean.UserMissionBean;
import com.platform.carbon.dialog.AppPopularizeDialog;
import com.platform.carbon.dialog.NewRegGetDialog;
import com.platform.carbon.event.ChangeUserInfoEvent;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.ads.AdsViewDelegate;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.notice.MessageListActivity;
import com.platform.carbon.module.personal.TeamCarbonActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.view.BubbleViewControl;
import com.platform.carbon.view.DouYuTextView;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeNFragment extends BaseFragment implements View.OnClickListener {

    //泡泡
    BubbleViewControl bubbleViewControl;

    private UserExtraInfoViewDelegate viewDelegate;

    private HomeViewDelegate homeViewDelegate;

    private AdsViewDelegate adsViewDelegate;

    private TaskViewDelegate taskViewDelegate;

    private RankViewDelegate rankViewDelegate;

    /**
     * Static, so the value is shared by every instance of this fragment and visible to other
     * classes.
     */
    public static boolean newUser = false;

    /**
     * Reset to false on every onResume.
     */
    public static boolean isGetNewUser = false;

    /**
     * 可提现金额（能量数据里的累计金额），小镇银行详情里显示
     */
    public static String exchangeEmt = "0";

    /**
     * Toggled by tapping llMoney; requestNet reapplies it, so the open or closed state of llRE
     * survives a refresh.
     */
    boolean rEisShow = false;
    private MMKV mmkv;
    private int isJump;
    private boolean isCollet = false;
    private ImageView ivRe;
    private LinearLayout llChangeCoin;
    private LinearLayout llShare;
    private LinearLayout llMoney;
    private TextView tvEmReduction;
    private LinearLayout llRE;
    private TextView tvEnergy;
    private TextView tvAllMoney;
    private TextView tvSubmit;
    private RelativeLayout rlAnim;
    private LinearLayout llLogin;
    private GifImageView ivHomeGif;
    private DouYuTextView tvTime;
    private RelativeLayout rlNew;
    private ImageView ivNew;
    private LinearLayout llTeamSubmit;
    private ImageView layoutBubbleEmpty;

    /**
     * Besides choosing the layout, this reads the MMKV value under "jump" (default -1), sends the
     * "First.show" analytics event with user id and phone when user info exists, and registers for
     * EventBus, which onDestroy pairs with unregister.
     */
    @Override
    public int setLayoutViewId() {
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump",-1);
        if (Global.getUserInfoBean()!=null){
            Map<String,Object> map = new HashMap<>();
            map.put("User_id",Global.getUserInfoBean().getUserId());
            map.put("User_phone",Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext,"First.show",map);
        }
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        return R.layout.fragment_home_n;
    }

    /**
     * Binds the views, creates the bubble control and wires the click listeners. The listeners use
     * the delegates from initData only when tapped, not while they are being set up.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        ivHomeGif=(GifImageView)view.findViewById(R.id.iv_home_gif);
        ivRe=(ImageView)view.findViewById(R.id.iv_re);
        rlNew=(RelativeLayout)view.findViewById(R.id.rl_new);
        tvTime=(DouYuTextView)view.findViewById(R.id.tv_ad_time);
        ivNew=(ImageView)view.findViewById(R.id.iv_new);
        llLogin=(LinearLayout)view.findViewById(R.id.ll_login);
        llMoney=(LinearLayout)view.findViewById(R.id.ll_money);
        tvAllMoney=(TextView)view.findViewById(R.id.tv_all_money);
        llRE=(LinearLayout)view.findViewById(R.id.ll_r_e);
        tvEmReduction=(TextView)view.findViewById(R.id.tv_em_reduction);
        tvEnergy=(TextView)view.findViewById(R.id.tv_energy);
        llChangeCoin=(LinearLayout)view.findViewById(R.id.ll_change_coin);
        llShare=(LinearLayout)view.findViewById(R.id.ll_share);
        rlAnim=(RelativeLayout)view.findViewById(R.id.rl_anim);
        llTeamSubmit=(LinearLayout)view.findViewById(R.id.ll_team_submit);
        tvSubmit=(TextView)view.findViewById(R.id.tv_submit);
        layoutBubbleEmpty=(ImageView)view.findViewById(R.id.layout_bubble_empty);
        bubbleViewControl=new BubbleViewControl();
        // The bubble control receives the root view, the activity and this fragment.
        bubbleViewControl.initView(view, (Activity) mContext,this);
        llTeamSubmit.setOnClickListener(v -> {
            // Opens the personal message list with request code 1001, then marks invitations as
            // read; readSendObserver hides the banner when that call succeeds.
            MessageListActivity.start((Activity)mContext,"个人消息","02",1001);
            homeViewDelegate.readSend().observe(getActivity(),readSendObserver);
        });
        llMoney.setOnClickListener(v -> {
            rEisShow = !rEisShow;
            if (rEisShow){
                llRE.setVisibility(View.VISIBLE);
                ivRe.setBackgroundResource(R.drawable.ic_home_up);
            }else{
                llRE.setVisibility(View.INVISIBLE);
                ivRe.setBackgroundResource(R.drawable.ic_home_down);
            }
        });
        llLogin.setOnClickListener(v -> {
            // Each login entry point passes its own code to loginEnter: 5 here, 1 for convert, 2
            // for share, 3 for the popup ad and 4 for the floating ad.
            loginEnter(5);
            login();
        });
        llChangeCoin.setOnClickListener(v -> {
            // When logged in, this sends "Withdrawal.click" (only if user info is loaded) and
            // opens the convert page; otherwise it goes to login with code 1.
            if (Global.isLogin()) {
                if (Global.getUserInfoBean()!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext,"Withdrawal.click",map);
                }
                WebActivityStartConstructor.startToConvert((Activity) mContext);
            } else {
                loginEnter(1);
                login();
            }
        });
        llShare.setOnClickListener(v -> {
            // Sends the same "Withdrawal.click" event as the convert button, then opens the share
            // page with mode 1. When logged out it also sets the inherited result to 1.
            if (Global.isLogin()){
                if (Global.getUserInfoBean()!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext,"Withdrawal.click",map);
                }
                String jumpUrl = "https://share.example/file/h5/qtxShareNew/#/htxShare";
                WebActivityStartConstructor.start((Activity)mContext,jumpUrl,1);
            }else {
                loginEnter(2);
                login();
                result=1;
            }

        });
        // Both totals report the "VIEW_CARBON_ASSETS" operation and then fetch the user's team,
        // and myTeamObserver picks which TeamCarbonActivity page to open.
        tvEmReduction.setOnClickListener(v -> {
            steryOperete("VIEW_CARBON_ASSETS");
            getTeamStatus();});
        tvEnergy.setOnClickListener(v -> {
            steryOperete("VIEW_CARBON_ASSETS");
            getTeamStatus();});
    }

    private void steryOperete(String operateType) {
        // The observer ignores the response.
        taskViewDelegate.getSteryOperate(operateType).observe(this, response -> {});
    }

    /**
     * Sends "Withdrawal.click" with the nickname added, then opens the same share page as llShare
     * but with mode 0 instead of 1.
     */
    @Override
    public void setResult() {
        super.setResult();
        if (Global.getUserInfoBean()!=null){
            Map<String,Object> map = new HashMap<>();
            map.put("User_id",Global.getUserInfoBean().getUserId());
            map.put("User_name",Global.getUserInfoBean().getNickName());
            map.put("User_phone",Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext,"Withdrawal.click",map);
        }
        String jumpUrl ="https://share.example/file/h5/qtxShareNew/#/htxShare";
        WebActivityStartConstructor.start((Activity)mContext,jumpUrl,0);
    }


    /**
     * 领取能量
     */
    public void colletEnergy(String id, String scene, int level,String type,String image,int position) {
        if (level == 1) {
            if (type.equals("04")&&image!=null) {
                new NewRegGetDialog(mContext,image.split("##")[0],image.split("##")[1]).show();
            }
            vibrator();
        }
        homeViewDelegate.collectEnergy(id, scene,position, level,type).observe(this, collectEnergyObserver);
    }

    @Override
    public void initData() {
        super.initData();
        // ViewModelProviders.of(this) scopes each delegate to this fragment, so they outlive
        // configuration changes and are cleared with it.
        homeViewDelegate = ViewModelProviders.of(this).get(HomeViewDelegate.class);

        adsViewDelegate = ViewModelProviders.of(this).get(AdsViewDelegate.class);

        taskViewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        rankViewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // Loads the animated home background from a GIF resource and starts it.
        GifDrawable gifFromResource = null;
        try {
            gifFromResource = new GifDrawable(getResources(), R.drawable.bg_gif_home);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivHomeGif.setImageDrawable(gifFromResource);
        gifFromResource.start();
        if (Global.isLogin()) {
            Global.getUserInfoBean();

            //获取能量
            homeViewDelegate.getEnergyInterData().observe(this, energyInterObserver);

            //获取广告弹框
            isCollet = false;
            // The first argument separates this popup ad request from the floating ad request
            // further down, which passes "2".
            adsViewDelegate.getAdsList("1", "1").observe(this, adsDialogObserver);

            //团队邀约
            homeViewDelegate.teamSend().observe(this, teamSendObserver);

            llMoney.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.INVISIBLE);

            // Reapplies the saved open or closed state of llRE after the logged-in layout is
            // shown.
            if (rEisShow){
                llRE.setVisibility(View.VISIBLE);
                ivRe.setBackgroundResource(R.drawable.ic_home_up);
            }else{
                llRE.setVisibility(View.INVISIBLE);
                ivRe.setBackgroundResource(R.drawable.ic_home_down);
            }
        } else {
            // Stops the countdown so its ticks no longer update tvTime once logged out; rlNew is
            // hidden just below.
            if (timer!=null){
                timer.cancel();
            }

            //泡泡
            bubbleViewControl.putData(false, null);
            llTeamSubmit.setVisibility(View.INVISIBLE);
            llMoney.setVisibility(View.INVISIBLE);
            llLogin.setVisibility(View.VISIBLE);
            tvEmReduction.setText(getString(R.string.txt_user_total_c_energy_format, "--"));
            tvEnergy.setText(getString(R.string.txt_user_total_h_energy_format, "--"));
            rlNew.setVisibility(View.GONE);
            tvAllMoney.setText("累计金额：--");
            llRE.setVisibility(View.INVISIBLE);
            layoutBubbleEmpty.setVisibility(View.VISIBLE);
        }

        //广告图片
        adsViewDelegate.getAdsList("2", "1").observe(getActivity(), adsHoverObserver);
        refreshUserAsset();

    }

    /**
     * Routes to the team page; see myTeamObserver for how the result chooses the page.
     */
    private void getTeamStatus() {
        rankViewDelegate.getMyTeam().observe(this,myTeamObserver);
    }

    //团队减排
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess()&&response.getData()!=null){
            // A non-empty team list opens TeamCarbonActivity with 0, an empty list opens it with
            // 1, and a failed or null response opens nothing.
            if (response.getData().size()>0){
                TeamCarbonActivity.start(getActivity(),0);
            }else {
                TeamCarbonActivity.start(getActivity(),1);
            }
        }
    };

    /**
     * 获取低碳资产
     */
    private void refreshUserAsset() {
        viewDelegate.getUserCarbonAssetInfo().observe(this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                MyApplication.saveString("USER_CARBON", response.getData().getAchieveDes());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it resets the collected flag and, only if
        // logged in, refreshes the energy bubbles.
        if (!hidden){
            isCollet=false;
            if (Global.isLogin()) {
                homeViewDelegate.getEnergyInterData().observe(this, energyInterObserver);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isCollet=false;
        isGetNewUser = false;
        //获取能量
        homeViewDelegate.getEnergyInterData().observe(this, energyInterObserver);
    }

    //获取能量
    private Observer<ApiResponse<EnergyInterBean>> energyInterObserver = response -> {
        // On success it fills the totals with a " >" suffix and the amount with a "元" suffix, and
        // copies the sum to exchangeEmt.
        if (response.isSuccess()&&response.getData()!=null) {
            EnergyInterBean energyInfoBean = response.getData();
            tvEmReduction.setText(getString(R.string.txt_user_total_c_energy_format, energyInfoBean.getTotalCarbon())+" >");
            tvEnergy.setText(getString(R.string.txt_user_total_h_energy_format, energyInfoBean.getTotalCal())+" >");
            tvAllMoney.setText("累计金额："+energyInfoBean.getSum()+"元");
            exchangeEmt = energyInfoBean.getSum();
            // The empty-bubble image is hidden if any of the four lists has an item. For example,
            // an empty dataList with two entries in dataList3 hides it, and the image shows only
            // when all four are null or empty.
            if ((response.getData().getDataList()!=null&&response.getData().getDataList().size()>0)||(response.getData().getDataList2()!=null&&response.getData().getDataList2().size()>0)||(response.getData().getDataList3()!=null&&response.getData().getDataList3().size()>0)||(response.getData().getDataList4()!=null&&response.getData().getDataList4().size()>0)){
                layoutBubbleEmpty.setVisibility(View.GONE);
            }else{
                layoutBubbleEmpty.setVisibility(View.VISIBLE);
            }
            // The zero-delay post runs putData after the current main-thread message, and isCollet
            // is read only at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleViewControl.putData(isCollet, energyInfoBean);
                }
            },0);
        } else {
            Log.d("error", response.getMessage());
            // On failure it logs the message and gives the bubble control null data.
            bubbleViewControl.putData(isCollet, null);
        }
    };

    /**
     * Only one countdown exists at a time; checkNew, the logged-out branch and onDestroy cancel
     * it.
     */
    private TimeCount timer;
    private Observer<ApiResponse<EnergyCollectBean>> collectEnergyObserver = response -> {
        // On success it hides the collected bubble and sets isCollet before re-requesting energy,
        // so the next putData receives true.
        if (response.isSuccess()&&response.getData()!=null) {
            EnergyCollectBean data = response.getData();
            bubbleViewControl.bubbleGone();
            isCollet = true;
            //获取能量
            homeViewDelegate.getEnergyInterData().observe(this, energyInterObserver);
            if (data.getLevel() == 1) {
                // An "04" collection shows no animation; colletEnergy already shows its dialog
                // when an image is present.
                if (data.getType().equals("04")) {
                    return;
                }
                LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                lottieAnimationView.setSpeed(1.3f);
                // Positions 0 to 3 map to anim1 to anim4. Any other position adds a view with no
                // animation set.
                switch (data.getPosition()){
                    case 0:
                        lottieAnimationView.setAnimation(R.raw.anim1);
                        break;
                    case 1:
                        lottieAnimationView.setAnimation(R.raw.anim2);
                        break;
                    case 2:
                        lottieAnimationView.setAnimation(R.raw.anim3);
                        break;
                    case 3:
                        lottieAnimationView.setAnimation(R.raw.anim4);
                        break;
                }
                rlAnim.addView(lottieAnimationView);
                lottieAnimationView.playAnimation();
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the view when the animation ends, so views added by repeated
                        // collections do not pile up in rlAnim.
                        rlAnim.removeView(lottieAnimationView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                ((MainActivity)getActivity()).setShopResult("refresh");
            }
        }  else {
            EnergyCollectBean data = response.getData();
            if (data != null) {
                if (TextUtils.isEmpty(data.getId())) {

                }
            }
        }
    };


    //任务相关
    private Observer<ApiResponse<UserMissionBean>> userMissionObserver = response -> {
        if (response != null) {
            if (response.getData() != null) {
                if (response.getData().getId() != 0) {
                    newUser = true;
                } else {
                    newUser = false;
                }
            } else {
                newUser = false;
            }
        } else {
            newUser = false;
        }
    };

    //广告悬浮框
    private Observer<ApiResponse<AdsPageBean>> adsHoverObserver = response -> {
        if (response != null) {
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        AdsBean adsBean = response.getData().getList().get(0);
                        rlNew.setVisibility(View.VISIBLE);
                        // A countdown is started only when the ad has a non-empty countdown
                        // string.
                        if (adsBean.getCountdown()!=null&&adsBean.getCountdown().length()>0){
                            checkNew(adsBean.getCountdown());
                        }
                        Glide.with(ivNew).load(adsBean.getImgUrl()).apply(GlideOptions.adDialogOptions()).into(ivNew);
                        rlNew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Global.getUserInfoBean()!=null){
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("User_id",Global.getUserInfoBean().getUserId());
                                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(mContext,"activity.icon",map);
                                }else{
                                    // With no user info it calls loginEnter(4) but still goes on
                                    // to open the ad below.
                                    loginEnter(4);
                                }
                                // Ads titled "低碳有礼" also send "LowCarbon_click", in addition to
                                // "activity.icon".
                                if (Global.getUserInfoBean()!=null&&TextUtils.equals("低碳有礼",adsBean.getTitle())){
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("User_id",Global.getUserInfoBean().getUserId());
                                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                                    MobclickAgent.onEventObject(mContext,"LowCarbon_click",map);
                                }
                                SwitchHelper.Instance().switchAd(mContext, adsBean);
                            }
                        });
                    } else {
                        rlNew.setVisibility(View.GONE);
                    }
                } else {
                    rlNew.setVisibility(View.GONE);
                }
            } else {
                rlNew.setVisibility(View.GONE);
            }
        } else {
            rlNew.setVisibility(View.GONE);
        }
    };

    private Observer<ApiResponse<List<TeamSendBean>>> teamSendObserver = response -> {
        // A null response or an empty list hides the banner. With three invitations, for example,
        // the text includes "3个团队邀约".
        if (response!=null&&response.getData()!=null&&response.getData().size()>0){
            llTeamSubmit.setVisibility(View.VISIBLE);
            tvSubmit.setText("Hi,践行者，您有"+response.getData().size()+"个团队邀约，点击查看。");
        }else{
            llTeamSubmit.setVisibility(View.GONE);
        }
    };

    private Observer<ApiResponse<Object>> readSendObserver = response -> {
        // Expects a non-null response, since isSuccess is called without a check.
        if (response.isSuccess()){
            llTeamSubmit.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the first ad of the list in a centred popup; nothing is shown when the response fails
     * or the list is empty.
     */
    private Observer<ApiResponse<AdsPageBean>> adsDialogObserver = response -> {
        if (response != null) {
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        AdsBean bean = response.getData().getList().get(0);
                        new AppPopularizeDialog(mContext, dialog -> {
                            // Tapping the popup sends "activity.window", or calls loginEnter(3)
                            // when no user info exists, then opens the ad and closes the dialog.
                            if (Global.getUserInfoBean()!=null){
                                Map<String,Object> map = new HashMap<>();
                                map.put("User_id",Global.getUserInfoBean().getUserId());
                                map.put("User_phone",Global.getUserInfoBean().getPhone());
                                MobclickAgent.onEventObject(mContext,"activity.window",map);
                            }else{
                                loginEnter(3);
                            }
                            SwitchHelper.Instance().switchAd(mContext, bean);
                            dialog.dismiss();
                        }).show(bean.getImgUrl(), bean.getCloseType(), Gravity.CENTER,bean.getAnimationType());
                    }
                }
            }
        }
    };


    //时间格式化HH:MM：SS
    public static String formatTime(Long ms) {
        // Treats the duration as an instant in GMT, so 3,723,000 ms becomes "01:02:03". The hours
        // wrap after a day, so 90,000,000 ms (25 h) shows "01:00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(ms);
    }

    //注册时间
    private void checkNew(String countTime) {
        // countTime is a number of seconds measured from the registration time stored under
        // "REGISTER". For example, "86400" with registration 3600 s ago gives dif 3,600,000 and
        // left 82,800,000 ms, so the countdown starts at "23:00:00".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //注册时间
        String time = MyApplication.getSpString("REGISTER");
        try {
            long beginTime=sDateFormat.parse(time).getTime();
            long endTime=System.currentTimeMillis();
            long dif= endTime-beginTime;
            // Hides the countdown only when the elapsed time is strictly longer; equal times go on
            // with left 0. countTime must be numeric, since Long.valueOf is outside the
            // ParseException catch.
            if (dif>Long.valueOf(countTime)*1000){
                tvTime.setVisibility(View.GONE);
                return;
            }
            long left=Long.valueOf(countTime)*1000-dif;

            // The earlier timer is cancelled before it is replaced, so only one countdown runs.
            if (timer!=null){
                timer.cancel();
            }
            timer=new TimeCount(left, 1000);

            tvTime.setVisibility(View.VISIBLE);
            timer.start();
        }catch (ParseException e){
            e.printStackTrace();
            // A registration time that cannot be parsed hides the countdown instead of showing a
            // wrong value.
            tvTime.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN_ORDERED queues the event on the main thread, so the poster is not blocked and
     * requestNet always touches views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent event) {
        requestNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent event) {
        requestNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void getIsFive(String isFive) {
        if (!TextUtils.isEmpty(isFive)) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void changeUserInfo(ChangeUserInfoEvent event) {
        requestNet();
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks do not touch views after the fragment is destroyed.
        if (timer!=null){
            timer.cancel();
        }
        // Registered once with the first view, which BaseFragment keeps, so it is released here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Inner class, so it updates this fragment's tvTime and rlNew directly. checkNew creates it
     * with a 1000 ms interval, so it ticks once per second.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the whole floating ad is hidden, not just the countdown text.
            rlNew.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining time as HH:mm:ss through formatTime.
            tvTime.setText(formatTime(millisUntilFinished));
        }
    }

}

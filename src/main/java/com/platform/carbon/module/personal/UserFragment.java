/*
 * Drives the personal "mine" page. It shows the user header, carbon asset balances, per-type card
 * counts, earned medals, an explore icon grid, the membership banner and a mascot GIF picked from
 * the clock. initData creates four fragment-scoped ViewModel delegates. requestNet, onResume and
 * onHiddenChanged then call refreshUserInfo, refreshUserAsset and the membership request, whose
 * LiveData observers write straight into the views. EventBus subscriptions for login, logout,
 * profile change, asset refresh and unread counts rerun those same refresh paths, and onClick
 * routes nearly every tap either to a target page or to login() when no session exists. The
 * delegates come from initData and the adapters from initView, so the refresh and request methods
 * must only run after both.
 */
package com.platform.carbon.module.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.newki.round_circle_layout.RoundCircleLinearLayout;
import com.newki.round_circle_layout.RoundCircleRelativeLayout;
import com.platform.carbon.R;
import com.platform.carbon.adapter.MineMedalAdapter;
import com.platform.carbon.adapter.UserItemAdatper;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.bean.AdsPageBean;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.CardInfoBean;
import com.platform.carbon.bean.ExploreBean;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.bean.VipGetBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.dialog.AppPopularizeDialog;
import com.platform.carbon.dialog.AskPermisionDialog;
import com.platform.carbon.event.ChangeUserInfoEvent;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.MessageReadStateEvent;
import com.platform.carbon.event.MessageStateEvent;
import com.platform.carbon.event.RefreshAssetEvent;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.action.ActionActivity;
import com.platform.carbon.module.ads.AdsViewDelegate;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.MyCommunityTypeActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.notice.MessageTypeActivity;
import com.platform.carbon.module.personal.customer.AdviseActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.personal.sign.SignActivity;
import com.platform.carbon.module.personal.vip.CenterVipActivity;
import com.platform.carbon.module.personal.vip.OpenTwiceVipActivity;
import com.platform.carbon.module.personal.vip.OpenVipActivity;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.module.settings.SettingActivity;
import com.platform.carbon.module.task.home.MedalActivity;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.carbon.utils.FastClickHelper;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.DisplayUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only by setVip for members, from the parsed member expiry. getTime compares the server
     * time against it to choose between the open and center VIP pages.
     */
    Date endDate;
    private RankViewDelegate rankViewDelegate;
    private TaskViewDelegate viewDelegate2;
    private AdsViewDelegate adsViewDelegate;
    private ImageView llMsg;
    private TextView msgFlag;
    private TextView ideaFlag;
    private RelativeLayout rlLogin;
    private TextView tvLogin;
    private RelativeLayout rlUser;
    private ImageView llSet;
    private ImageView ivHead;
    private TextView tvNickName;
    private RelativeLayout rlMyAccount;
    private TextView tvGNum;
    private TextView tvKNum;
    private HorizontalScrollView horizontalScroll;
    private TextView tvMNum;
    private LinearLayout llMyOrder;
    private LinearLayout llMyReward;
    private LinearLayout llIdea;
    private LinearLayout llCustomer;
    private LinearLayout llMyCompany;
    private TextView tvGNumUnit;
    private TextView tvKNumUnit;
    private LinearLayout llCarbonAssets;
    private LinearLayout llOb;
    private UserExtraInfoViewDelegate viewDelegate;
    private LinearLayout llSubmit;
    private TextView tvKP;
    private TextView tvSign;
    private TextView tvCoupon;
    private LinearLayout llPoint;
    private LinearLayout llSign;
    private LinearLayout llCoupon;
    private LinearLayout llJump;
    private RoundCircleRelativeLayout ivAccount;
    private ImageView ivRenew;
    private ImageView ivTag1;
    private ImageView ivTag2;
    /**
     * Written by the memState observer in onResume just before setVip, which reads it to pick the
     * member or non-member banner layout.
     */
    boolean isVip;
    private RoundCircleRelativeLayout llOpenVip;
    private LinearLayout llVipTitle;
    private TextView tvVipTime;
    private TextView tvVipContent;
    private TextView tvOpenVip;
    private ImageView ivVipBg;
    private LinearLayout llDc;
    private LinearLayout llPublish;
    private LinearLayout ll_qingmiao;

    /**
     * Kept as a field so the granted and denied callbacks in callPhone can dismiss the rationale
     * dialog that onClick showed.
     */
    AskPermisionDialog askPermisionDialog;
    private LinearLayout llOpenVipDiscount;
    private RecyclerView rcView;
    private LinearLayout llVipDiscount;
    private TextView tvDisCountTop;
    private TextView tvDiscount;

    /**
     * Adapter for the horizontal medal strip. It is fed from the filtered list below in
     * refreshUserAsset.
     */
    MineMedalAdapter mineMedalAdapter;
    private ImageView ivDiscount;
    private RecyclerView rcViewIcon;
    /**
     * Adapter for the three-column explore grid. initData fills it with ExploreBean items, and the
     * item listener in initView reads them back.
     */
    UserItemAdatper userItemAdatper;
    private RoundCircleLinearLayout rlUserIcon;
    /**
     * Holds at most six earned medals. It is shared by refreshUserAsset, which rebuilds it, and
     * the item decoration in initRcView, which uses its size to find the last item.
     */
    List<MedalBean> list =new ArrayList<>();


    /**
     * Acts only on a non-null successful page with at least one entry, and only the first ad is
     * shown. Its click records login entry 3 when logged out, or tracks a member event when logged
     * in. Either way it routes through SwitchHelper and then dismisses, so a logged-out tap still
     * reaches the ad target.
     */
    private Observer<ApiResponse<AdsPageBean>> adsDialogObserver = response -> {
        if (null != response && response.isSuccess() && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
            AdsBean adsBean = response.getData().getList().get(0);
            AppPopularizeDialog appPopularizeDialog = new AppPopularizeDialog(mContext, dialog -> {
                if (Global.getUserInfoBean()==null){
                    loginEnter(3);
                }else {
                    JSONObject jsonObject=new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "会员活动_我的弹窗_点击",jsonObject);
                }
                SwitchHelper.Instance().switchAd(mContext, adsBean);
                dialog.dismiss();
            });
            appPopularizeDialog.show(adsBean.getImgUrl(), adsBean.getCloseType(), Gravity.CENTER, adsBean.getAnimationType());

        }
    };


    /**
     * Copies the balances and their unit labels into the header and builds the withdraw label from
     * the exchange amount. The achievement description is persisted under USER_CARBON through
     * MyApplication.saveString, so the stored value follows the latest successful response.
     */
    private Observer<ApiResponse<CarbonAssetBean>> carbonAssetObserver = response -> {
        if (response.isSuccess() && response.getData() != null){
            CarbonAssetBean data = response.getData();
            tvGNum.setText(data.getBalanceReduceCarbon());
            tvKNum.setText(data.getBalanceEnergy());
             tvMNum.setText("立即提现¥"+data.getExchangeAmt());
            MyApplication.saveString("USER_CARBON",data.getAchieveDes());


            tvGNumUnit.setText(data.getBalanceReduceCarbonUnit());
            tvKNumUnit.setText(data.getBalanceEnergyUnit());
        }
    };

    private Observer<ApiResponse<UserAuthBean>> userAuthObserver = new Observer<ApiResponse<UserAuthBean>>() {
        @Override
        public void onChanged(ApiResponse<UserAuthBean> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                for (UserAuthBean.H5AuthBean bean : response.getData().getH5Auth()) {
                    if (bean.getChannel().equals("qdmetro")) {
                        bean.getAuthType().equals("09");
                    }
                }
            }
        }
    };
    private TextView tvJump;
    private int isJump;
    private MMKV mmkv;

    private ImageView ivZhenbaoTitle;

    /**
     * Returns a fresh fragment with no arguments each call; no state is shared between instances.
     */
    public static UserFragment Instance() {
        return new UserFragment();
    }

    /**
     * Besides returning the layout, this reads the persisted "jump" choice (-1 when never written)
     * and registers with EventBus. EventBus rejects a second registration of the same subscriber,
     * so this must run once per instance and be paired with the unregister in onDestroy.
     */
    @Override
    public int setLayoutViewId() {
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);
        EventBus.getDefault().register(this);

        return R.layout.fragment_user1;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no posted or sticky event reaches the
        // fragment once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Fragments switched with show and hide do not resume again, so this is where a returning tab
     * refreshes assets and records the page view. Because refreshUserAsset is not guarded by login
     * here, the requests also go out when logged out.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserAsset();
            JSONObject jsonObject=new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_PV",jsonObject);
        }
    }

    /**
     * Binds the views, sends every tappable row to the shared onClick, sets up the medal strip and
     * explore grid, picks the points label and loads the mascot once. The mascot is not reloaded
     * on resume, so it keeps the state chosen when the view was created.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        /********************顶部*******************/
        llCarbonAssets = (LinearLayout) view.findViewById(R.id.ll_carbon_assets);
        tvMNum = view.findViewById(R.id.tv_m_num);
        llSet = (ImageView) view.findViewById(R.id.ll_set);
        ivAccount = (RoundCircleRelativeLayout) view.findViewById(R.id.iv_account);
        llMsg = (ImageView) view.findViewById(R.id.ll_msg);
        ivRenew = (ImageView) view.findViewById(R.id.iv_renew);
        ivTag1 = (ImageView) view.findViewById(R.id.iv_tag1);
        ivTag2 = (ImageView) view.findViewById(R.id.iv_tag2);
        msgFlag = view.findViewById(R.id.msg_flag);//MSG未读红点
        rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        rlUser = (RelativeLayout) view.findViewById(R.id.rl_user);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvNickName = view.findViewById(R.id.tv_nick_name);
        rcView = view.findViewById(R.id.rc_view);
        rlMyAccount = (RelativeLayout) view.findViewById(R.id.rl_my_account);
        llSubmit = (LinearLayout) view.findViewById(R.id.ll_submit);
        horizontalScroll = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
        tvGNum = view.findViewById(R.id.tv_g_num);
        tvGNumUnit = view.findViewById(R.id.tv_g_num_unit);
        tvKNum = view.findViewById(R.id.tv_k_num);
        tvKNumUnit = view.findViewById(R.id.tv_k_num_unit);
        tvKP = view.findViewById(R.id.tv_k_p);
        llMyOrder = view.findViewById(R.id.ll_my_order);

        llMyReward = (LinearLayout) view.findViewById(R.id.ll_my_reward);
        llMyCompany = (LinearLayout) view.findViewById(R.id.ll_my_company);
        llOb = (LinearLayout) view.findViewById(R.id.ll_ob);
        llIdea = view.findViewById(R.id.ll_idea);
        ideaFlag = view.findViewById(R.id.idea_flag);//Idea未读红点

        llCustomer = (LinearLayout) view.findViewById(R.id.ll_customer);
        tvSign = view.findViewById(R.id.tv_sign);
        tvJump = view.findViewById(R.id.tv_jump);
        tvCoupon = view.findViewById(R.id.tv_coupon);
        llPoint = view.findViewById(R.id.ll_point);
        llSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        llJump = (LinearLayout) view.findViewById(R.id.ll_jump);
        llCoupon = view.findViewById(R.id.ll_coupon);
        llVipTitle = view.findViewById(R.id.ll_vip_title);
        ivVipBg = view.findViewById(R.id.iv_vip_bg);
        llOpenVip = view.findViewById(R.id.ll_open_vip);
        tvVipTime = view.findViewById(R.id.tv_vip_time);
        tvVipContent = view.findViewById(R.id.tv_vip_content);
        tvOpenVip = view.findViewById(R.id.tv_open_vip);
        llDc = view.findViewById(R.id.ll_dc);
        llPublish =  view.findViewById(R.id.ll_publish);
        llOpenVipDiscount = view.findViewById(R.id.ll_open_vip_discount);
        llVipDiscount = view.findViewById(R.id.ll_vip_discount);
        tvDisCountTop = view.findViewById(R.id.tv_discount_top);
        tvDiscount = view.findViewById(R.id.tv_discount);
        ivDiscount = view.findViewById(R.id.iv_discount);
        ll_qingmiao = view.findViewById(R.id.ll_qingmiao);
        rcViewIcon = view.findViewById(R.id.rc_view_icon);
        rlUserIcon = view.findViewById(R.id.rl_user_icon);
        ivZhenbaoTitle = view.findViewById(R.id.iv_zhenbao_title);


        llSubmit.setOnClickListener(this);
        ll_qingmiao.setOnClickListener(this);
        llVipTitle.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        llMyCompany.setOnClickListener(this);
        llCarbonAssets.setOnClickListener(this);
        llIdea.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        llSet.setOnClickListener(this);
        llPoint.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llSign.setOnClickListener(this);
        llJump.setOnClickListener(this);
        rlUser.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        llMyOrder.setOnClickListener(this);
        llMyReward.setOnClickListener(this);
        llDc.setOnClickListener(this);
        llPublish.setOnClickListener(this);
        ivRenew.setOnClickListener(this);
        // This runs after the plain setOnClickListener on the same view. A View keeps only one
        // click listener, so if this helper installs its own wrapper, that wrapper is the one left
        // in effect.
        FastClickHelper.setOnClickListener(llCarbonAssets,this);

        llOb.setOnClickListener(this);




        // Horizontal linear layout for the medal strip; initRcView adds the overlap decoration to
        // this same RecyclerView.
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rcView.setLayoutManager(manager);
        mineMedalAdapter = new MineMedalAdapter(mContext);
        rcView.setAdapter(mineMedalAdapter);

        // Three fixed columns; the explore items fill rows left to right.
        rcViewIcon.setLayoutManager(new GridLayoutManager(mContext,3));
         userItemAdatper = new UserItemAdatper(mContext);
        rcViewIcon.setAdapter(userItemAdatper);
        userItemAdatper.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // The cast relies on the adapter only ever receiving ExploreBean lists, which
                // initData supplies from getExplore.
                ExploreBean bean = (ExploreBean) adapter.getData().get(position);

                //首页体验点击事件
                if(null == bean){
                    return;
                }
                //用户点击首页体验点击
                JSONObject jsonObject=new JSONObject();
                // A JSONException from put is only printed, so tracking still goes out with
                // whatever fields were added.
                try {
                    jsonObject.put("名称",bean.getTitle());
                    jsonObject.put("id",bean.getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZhugeSDK.getInstance().track(mContext, "APP_首页_探索_点击",jsonObject);


                //若果用户未登录 购入点击事件弹出登录框
                if (Global.getUserInfoBean()!=null){

                    parseData(bean);

                }else {
                    loginEnter(7);
                    login();
                }


            }
        });



        // The H5 version threshold 300 picks the label here. ll_point in onClick uses the same
        // threshold to choose between the web points page and TeamCarbonActivity, so the label and
        // the target stay in step.
        if (Global.getH5Version() >= 300) {
            tvKP.setText("积分");
        } else {
            tvKP.setText("精力值");

        }

        // Any medal tap opens the full medal page regardless of which medal was tapped; position
        // is not used.
        mineMedalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                JSONObject jsonObject=new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "我的_勋章_点击",jsonObject);
                mContext.startActivity(new Intent(mContext, MedalActivity.class));

            }
        });
        horizontalScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        // initRcView must run after rcView has its adapter and layout manager set above.
        initRcView();
        getZhenbTime();
    }

    //入口点击上报
    private void parseData(ExploreBean bean) {

        // The outer check repeats the caller's login test, so a session that disappears between
        // the two calls only skips reporting, not navigation.
        if(Global.getUserInfoBean()!=null){
            if (TextUtils.equals("1",bean.getId())){
                //Metro.click
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Metro.click", event);


            }else if (TextUtils.equals("2",bean.getId())){
                //Bus.click
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Bus.click", event);


            }else if (TextUtils.equals("EHD8472JSDS",bean.getId())){
                //Answer.click
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Answer.click", event);

            }else if (TextUtils.equals("SIGNIN00001",bean.getId())){
                //Health.signin.click
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.signin.click", event);

            }else if (TextUtils.equals("STEP001",bean.getId())){
                //health.walking.click 行走
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.walking.click", event);

            }else if (TextUtils.equals("SHARE001",bean.getId())){
                //Health.share.click 分享
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.share.click", event);

            }
            else if (TextUtils.equals("METRO_LC_001",bean.getId())){
                //LowCarbon_click  地铁低碳打卡
                Map<String, Object> event = new HashMap<>();
                event.put("User_id", Global.getUserInfoBean().getUserId());
                event.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "LowCarbon_click", event);

            }
        }



        SwitchHelper.Instance().bubbleSwitchTask(mContext, bean);

    }

    // 按当前时刻与是否周末选择动画
    public void getZhenbTime(){
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH); // 月比系统小一月
        int day = calendar.get(Calendar.DAY_OF_MONTH);// 日
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 时
        int min = calendar.get(Calendar.MINUTE); // 分
        int week = calendar.get(Calendar.DAY_OF_WEEK); // 周几

         // All 24 hours from 0 to 23 have a case, so every call sets exactly one status and there
         // is no default path.
         switch (hour) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setZhenbaoStatus("active_sleep");
                    break;
            // At six o'clock weekdays already show the tired state while weekends keep sleeping.
            case 6:
                if (week==7 || week==1){
                    setZhenbaoStatus("active_sleep");
                }else {
                    setZhenbaoStatus("active_tired");
                }
                break;
            case 7:
                setZhenbaoStatus("active_tired");
                break;
            case 8:
            case 9:
            case 10:
                if (week==7 || week==1){
                    setZhenbaoStatus("active_basketball");
                }else {
                    setZhenbaoStatus("active_work");
                }
                break;
            // Hour 11 switches to eating at half past on any day; before that it follows the
            // weekday and weekend split of hours 8 to 10.
            case 11:
                if (min<30){
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_basketball");
                    }else {
                        setZhenbaoStatus("active_work");
                    }
                }else {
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
                if (week==7 || week==1){
                    setZhenbaoStatus("active_shopping");
                }else {
                    setZhenbaoStatus("active_work_afternoon");
                }
                break;
            // Hour 17 stays on the afternoon state until half past, then weekends move to eating
            // and weekdays to the off-work state.
            case 17:
                if (min<30){
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_shopping");
                    }else {
                        setZhenbaoStatus("active_work_afternoon");
                    }
                }else {
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_eat");
                    }else {
                        setZhenbaoStatus("active_no_work");
                    }
                }

                break;
            // Hour 18 extends the off-work state for weekdays all hour, while weekends go from
            // eating to lying flat at half past.
            case 18:
                if (min<30){
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_eat");
                    }else {
                        setZhenbaoStatus("active_no_work");
                    }
                }else {
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_lieflat");
                    }else {
                        setZhenbaoStatus("active_no_work");
                    }
                }
                break;
            // From 19:30 onward every day shows lying flat until 22, when the sleeping state
            // returns.
            case 19:
                if (min<30){
                    if (week==7 || week==1){
                        setZhenbaoStatus("active_lieflat");
                    }else {
                        setZhenbaoStatus("active_no_work");
                    }
                }else {
                    setZhenbaoStatus("active_lieflat");
                }
                break;
            case 20:
            case 21:
                setZhenbaoStatus("active_lieflat");
                break;
            case 22:
            case 23:
                setZhenbaoStatus("active_sleep");
                break;
        }
    }
    /**
     * Builds the GIF address from the status name and shows the default mipmap both while loading
     * and on failure, so an unknown name still leaves a picture. The click listener is installed
     * on every call; logged-out taps open login and logged-in taps do nothing.
     */
    public void setZhenbaoStatus(String url){
        Glide.with(mContext).asGif()
                .load("https://assets.example/qtx/assets/"+url+".gif")
                .apply(RequestOptions.errorOf(R.mipmap.zhenbao_defaut).placeholder(R.mipmap.zhenbao_defaut)).into(ivZhenbaoTitle);

        ivZhenbaoTitle.setOnClickListener(view -> {
            if (!Global.isLogin()){
                login();
            }
        });


    }
    private void initItem(View parentLayout, int resLogo, int resTitle) {
        TextView tvTitle = parentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(resTitle);
        ImageView ivImage = parentLayout.findViewById(R.id.iv_image);
        ivImage.setImageResource(resLogo);
        parentLayout.setOnClickListener(this);
    }

    /**
     * Gives every medal except the last a negative right offset of five dp, so neighbours overlap
     * slightly. The last index comes from list, which must match the adapter's contents;
     * refreshUserAsset hands list to the adapter, which keeps the two aligned.
     */
    private void initRcView() {
        //设置间距
        rcView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildPosition(view) != (list.size() - 1)) {
                    outRect.right = DisplayUtil.dip2px(mContext, -5);
                }
            }
        });
    }

    /**
     * Sends an operation report of the given type. The observer ignores the result, and observing
     * is needed only to trigger the request while the fragment's lifecycle is active.
     */
    private void steryOperete(String operateType) {
        viewDelegate2.getSteryOperate(operateType).observe(this, s -> {
        });
    }


    /**
     * A logged-in session fills the header, loads assets and asks for page 1 of up to 5 popup ads.
     * The ads observer shows only the first one. A logged-out session falls back to the
     * placeholder layout instead.
     */
    @Override
    public void requestNet() {
        super.requestNet();
        if (Global.isLogin()) {
            refreshUserInfo();
            refreshUserAsset();
            adsViewDelegate.getAdsList("1", "5").observe(this, adsDialogObserver);
        } else {
            switchLoginOutStatus();
        }

    }

    /**
     * ViewModelProviders.of(this) scopes every delegate to this fragment, so repeated calls return
     * the same instances while the fragment lives. The explore request hides the whole icon
     * section when the call fails or returns no items, and leaves it visible otherwise.
     */
    @Override
    public void initData() {
        super.initData();


        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        rankViewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        viewDelegate2 = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        adsViewDelegate = ViewModelProviders.of(this).get(AdsViewDelegate.class);
        viewDelegate2.getExplore("my").observe(this, response -> {
            if (response.isSuccess() && response.getData().size()>0) {
          userItemAdatper.setNewData(response.getData());

            }else {
                rlUserIcon.setVisibility(View.GONE);
            }
        });



    }

    /**
     * One switch handles every click wired in initView. Almost every branch first checks
     * Global.isLogin and otherwise calls login(). ll_customer is the only branch that runs without
     * a session, and rl_login always opens login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_vip_title: {
                if (Global.isLogin()) {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("会员状态",1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(mContext, "我的_会员中心_点击",jsonObject);
                    // The page to open is decided by getTime after a server time request, not
                    // here.
                    getTime();

                } else {
                    login();

                }
                break;
            }
            case R.id.iv_renew:{
                //二次续费
                if (Global.isLogin()) {

                    // Renewal opens without any tracking event, unlike the neighbouring membership
                    // entries.
                    mContext.startActivity(new Intent(mContext, OpenTwiceVipActivity.class));

                } else {
                    login();

                }
            }
            break;
            case R.id.tv_open_vip: {
                if (Global.isLogin()) {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("会员状态",0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZhugeSDK.getInstance().track(mContext, "我的_会员中心_点击",jsonObject);
                    mContext.startActivity(new Intent(mContext, OpenVipActivity.class));

                } else {
                    login();

                }
                break;

            }
            case R.id.ll_set: {
                if (Global.isLogin()) {
                    // The activity starts before the analytics events are sent; a null user info
                    // only skips the events.
                    SettingActivity.start((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Setting.click", event);
                        JSONObject jsonObject=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_设置_账号安全_点击",jsonObject);

                    }
                } else {
                    login();
                }

                break;
            }
            case R.id.ll_point: {

                if (Global.isLogin()) {
                    if (Global.getH5Version() >= 300) {
                        WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/qtxIntegralDetail/#/?channel=qtx", 1);
                        JSONObject jsonObject=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_积分_点击",jsonObject);
                    } else {
                        TeamCarbonActivity.start(getActivity(), 0, 0);
                    }
                } else {
                    login();
                }

                break;
            }
            case R.id.ll_msg: {
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Mynews.click", event);
                        JSONObject jsonObject=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_消息_点击",jsonObject);

                    }
                    MessageTypeActivity.start((Activity) mContext);
                } else {
                    login();
                }

                break;
            }
            case R.id.rl_login:
                loginEnter(12);
                login();
                break;
            case R.id.rl_user: {
                if (Global.isLogin()) {
                    Map<String, Object> event = new HashMap<>();
                    // This branch reads Global.getUserInfoBean without a null check, so it relies
                    // on isLogin implying that user info is present.
                    event.put("User_id", Global.getUserInfoBean().getUserId());
                    event.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "My.headImage.click", event);
                    JSONObject jsonObject=new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "我的_信息编辑_点击",jsonObject);

                    UserSettingActivity.start((Activity) mContext);
                }else {
                    loginEnter(12);
                    login();
                }

                break;
            }
            case R.id.ll_carbon_assets: {
                if (Global.isLogin()) {
                    // The arguments 0, 0 are the same ones the legacy branch of ll_point passes.
                    TeamCarbonActivity.start(getActivity(), 0, 0);

                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", event);
                        JSONObject jsonObject=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_碳资产_点击",jsonObject);

                    }

                } else {
                    login();
                }

                break;
            }
            case R.id.ll_coupon: {
                if (Global.isLogin()) {
                    JSONObject jsonObject=new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "我的_优惠券_点击",jsonObject);
                    WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/shopMall/#/couponList", 1);
                } else {
                    login();
                }

                break;
            }
            case R.id.ll_sign: {
                if (Global.isLogin()) {
                    Intent intent = new Intent(mContext, SignActivity.class);
                    mContext.startActivity(intent);
                } else {
                    login();
                }

                break;
            }
            case R.id.ll_jump: {
                if (Global.isLogin()) {
                    WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/lowCarbonGift", 1);
                    JSONObject jsonObject=new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "我的_跳跳棋卡_点击",jsonObject);
                } else {
                    login();
                }

                break;
            }
            case R.id.ll_customer:
                //联系客服
                JSONObject jsonObject=new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "我的_联系客服_点击",jsonObject);

                // With CALL_PHONE already granted, callPhone still goes through AndPermission,
                // whose granted callback opens the dialer.
                if (AndPermission.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                    callPhone(Global.getServicePhone());
                }else {
                    // The rationale dialog is shown and the runtime request starts immediately
                    // after. The granted and denied callbacks in callPhone both dismiss this
                    // dialog through the askPermisionDialog field.
                    askPermisionDialog = new AskPermisionDialog(mContext, 4, "用于拨打客服电话", new AskPermisionDialog.OnConfirmClick() {
                        @Override
                        public void confirm() {
                        }
                    });
                    askPermisionDialog.show();
                    callPhone(Global.getServicePhone());
                }

                break;

            case R.id.ll_ob:
                if (Global.isLogin()) {
                    WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/myObject/#/myObject", 1);
                    JSONObject jsonObject1=new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "我的_数字藏品_点击",jsonObject1);

                } else {
                    login();
                }

                break;
            case R.id.ll_my_order:
                if (Global.isLogin()) {
                    // Navigation comes first; analytics only fire when user info is present and
                    // additionally include the nickname for this event.
                    WebActivityStartConstructor.startMyOrder((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        event.put("User_name", Global.getUserInfoBean().getNickName());
                        MobclickAgent.onEventObject(mContext, "Mine_myOrder_click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_我的订单_点击",jsonObject1);

                    }
                } else {
                    login();
                }

                break;
            case R.id.ll_my_reward:
                if (Global.isLogin()) {
                    // An empty string is passed as the reward argument of startMyReward.
                    WebActivityStartConstructor.startMyReward((Activity) mContext, "");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_我的奖励_点击",jsonObject1);

                    }
                } else {
                    login();
                }

                break;
            case R.id.ll_dc:
                if (Global.isLogin()) {
                    // The last argument to start is 0 here, while the other web entries in this
                    // switch pass 1.
                    WebActivityStartConstructor.start((Activity) mContext, "https://cdn.example/file/h5/qtx-rideCreditQTX/#/?channel=qtx", 0);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_乘车抵扣_点击",jsonObject1);

                    }
                } else {
                    login();
                }

                break;
            case R.id.ll_submit:
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "My.exchange.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_立即提现_点击",jsonObject1);

                    }
                    // Analytics are sent before navigation for this entry, the reverse of most
                    // other branches.
                    WebActivityStartConstructor.startToConvert((Activity) mContext);

                } else {
                    login();
                }

                break;
            case R.id.ll_idea:
                if (Global.isLogin()) {
                    AdviseActivity.start((Activity) mContext);

                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Idea.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_意见反馈_点击",jsonObject1);

                    }
                } else {
                    login();
                }

                break;
            case R.id.ll_publish: {
                if (Global.isLogin()) {
                    MyCommunityTypeActivity.start((Activity) mContext);
                } else {
                    login();
                }
            }

                break;

            //我的企业
            case R.id.ll_my_company: {
                if (Global.isLogin()) {
                    // The source value 1 is carried through getTeamStatus into TeamActivity.start.
                    getTeamStatus(1);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_我的企业_点击",jsonObject1);

                    }
                } else {
                    login();
                }
            }
            break;
            case R.id.ll_qingmiao:
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("User_id", Global.getUserInfoBean().getUserId());
                        event.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "My.exchange.click", event);
                        JSONObject jsonObject1=new JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "我的_青苗_点击",jsonObject1);

                    }
                    // Reuses the My.exchange.click event name from ll_submit, with a different
                    // Zhuge event name.
                    mContext.startActivity(new Intent(mContext, ActionActivity.class));

                } else {
                    login();
                }
            break;

            default:
                break;
        }
    }

    /**
     * Compares the server time, parsed as a long, with endDate in milliseconds. If the server time
     * is later than the expiry the membership has lapsed and the open page shows; otherwise the
     * member center shows. For example, a server value of 2000 against an endDate of 1000 opens
     * OpenVipActivity. A non-numeric payload makes Long.parseLong throw, and an unsuccessful
     * response opens nothing.
     */
    private void getTime() {

        viewDelegate.commonTime().observe(this, response -> {

            if (response.isSuccess()){
                if (Long.parseLong(response.getData())>endDate.getTime()){
                    mContext.startActivity(new Intent(mContext, OpenVipActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, CenterVipActivity.class));
                }

            }
        });
    }


    /**
     * Switches the header to the logged-in layout with nickname and avatar. It dereferences
     * Global.getUserInfoBean directly, so callers must only use it while a user is stored, as
     * requestNet, onLoginSuccess and changeUserInfo do.
     */
    private void refreshUserInfo() {
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        tvNickName.setVisibility(View.VISIBLE);
        tvNickName.setText(userInfoBean.getNickName());
        String image = userInfoBean.getImage();
        Glide.with(ivHead).load(image)
                .apply(GlideOptions.avatarOptions())
                .into(ivHead);
        rlUser.setVisibility(View.VISIBLE);
        rlMyAccount.setVisibility(View.VISIBLE);
        rlLogin.setVisibility(View.GONE);


    }

    /**
     * Assets refresh only when logged in, but the membership request runs on every resume. A
     * success marks the user as a member. Failure code "11" marks a non-member, and both cases
     * redraw the banner. Any other failure leaves the banner and isVip as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Global.isLogin()) {
            refreshUserAsset();
        }
        viewDelegate.memState().observe(this, response -> {
            if (response.isSuccess()) {
                isVip = true;
                setVip(response.getData());
            } else {
                if (response.getCode().equals("11")){
                    isVip = false;
                    setVip(response.getData());
                }

            }
        });
    }

    /**
     * Starts three independent requests: asset balances through carbonAssetObserver, card counts
     * and earned medals. Each observer writes only its own views, so the results can arrive in any
     * order.
     */
    private void refreshUserAsset() {
        viewDelegate.getUserCarbonAssetInfo().observe(this, carbonAssetObserver);
        viewDelegate.cardInfo().observe(this, response -> {
            if (response.isSuccess()) {
                // All three counters reset to "0" before the loop, so a card type missing from the
                // response shows zero instead of a stale count. Unknown card types are ignored,
                // and if a type appears twice the later entry wins.
                tvJump.setText("0");
                tvCoupon.setText("0");
                tvSign.setText("0");
                if (response.getData().size() > 0) {
                    for (CardInfoBean bean : response.getData()) {
                        if (bean.getCard_type().equals("LC_FREE")) {
                            tvJump.setText(bean.getCardnum());
                        } else if (bean.getCard_type().equals("SIGN")) {
                            tvSign.setText(bean.getCardnum());

                        } else if (bean.getCard_type().equals("COUPON")) {
                            tvCoupon.setText(bean.getCardnum());

                        }

                    }
                } else {
                    tvJump.setText("0");
                    tvSign.setText("0");
                    tvCoupon.setText("0");
                }
            } else {
                tvJump.setText("0");
                tvSign.setText("0");
                tvCoupon.setText("0");
            }
        });


        viewDelegate2.getMedaList("").observe(this, response -> {
            // The list is cleared before the success check, so a failed response empties it while
            // leaving rcView's visibility and the adapter untouched.
            list.clear();
            if (response.isSuccess()) {
                for (MedalBean bean:response.getData()) {
                    // Keeps only medals with status 1, in server order, capped at six. For
                    // example, eight earned medals among ten returned entries give the first six
                    // earned ones.
                    if (bean.getStatus()==1 && list.size()<6){
                        list.add(bean);
                    }
                }
                if (list.size()>0){
                    rcView.setVisibility(View.VISIBLE);
                    // 刷新勳章
                    mineMedalAdapter.setNewInstance(new ArrayList<>(list));
                    mineMedalAdapter.notifyDataSetChanged();
                }else {
                    rcView.setVisibility(View.GONE);
                }



            }
        });

    }

    /**
     * Requests CALL_PHONE at runtime through AndPermission. On grant it dismisses the rationale
     * dialog and opens the dialer with a tel: URI; ACTION_DIAL only fills in the number, and the
     * user places the call. On denial it dismisses the dialog and opens this app's settings screen
     * so the permission can be changed there.
     */
    public void callPhone(String phoneNum) {

        AndPermission.with(mContext).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (askPermisionDialog != null) {
                    askPermisionDialog.dismiss();
                }
                Intent phone = new Intent(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" + phoneNum));
                startActivity(phone);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

                if (askPermisionDialog != null) {
                    askPermisionDialog.dismiss();
                }

                Intent localIntent = new Intent();
                localIntent.addFlags(268435456);
                // Every device this app runs on reports an SDK level of at least 9, so the
                // application details settings branch is the one taken.
                if(Build.VERSION.SDK_INT >= 9) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), (String)null));
                } else if(Build.VERSION.SDK_INT <= 8) {
                    localIntent.setAction("android.intent.action.VIEW");
                    localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                }
                mContext.startActivity(localIntent);
            }
        }).start();

    }

    /**
     * Decides whether the promotion discount rows show by comparing the campaign end time with the
     * server's system time. It then fills the tag text and switches between the member layout,
     * with expiry date, and the non-member layout, with the membership description. isVip must be
     * set before the call, as the onResume observer does.
     */
    private void setVip(VipGetBean data) {

        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // If parsing fails this stays 0, which is below any positive system time, so the discount
        // rows are hidden.
        Long actEndTime=0L;
        try {
            Date endTime = formatter2.parse(data.getMember_desc().getAct_end_time());
            actEndTime = endTime.getTime();

        } catch (ParseException e) {
            e.printStackTrace();

        }


        if (actEndTime < data.getSystemTime()){
            llOpenVipDiscount.setVisibility(View.GONE);
            llVipDiscount.setVisibility(View.GONE);
            ivDiscount.setVisibility(View.GONE);
        }else {
            llOpenVipDiscount.setVisibility(View.VISIBLE);
            llVipDiscount.setVisibility(View.VISIBLE);
            ivDiscount.setVisibility(View.VISIBLE);
        }

        tvDisCountTop.setText(data.getMember_desc().getTag_desc());
        tvDiscount.setText(data.getMember_desc().getTag_desc());
        // Members never see the discount row or icon whatever the campaign state, while
        // llOpenVipDiscount keeps the visibility chosen above. Non-members get the opposite:
        // llOpenVipDiscount is hidden and the other two follow the campaign check.
        if (isVip) {
            llVipDiscount.setVisibility(View.GONE);
            ivDiscount.setVisibility(View.GONE);

            ivVipBg.setVisibility(View.VISIBLE);
            llVipTitle.setVisibility(View.VISIBLE);
            llOpenVip.setVisibility(View.GONE);
            ivAccount.setVisibility(View.GONE);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
             // endDate starts as the current time so that, if the expiry string fails to parse,
             // today's date is shown and getTime compares against now.
             endDate = new Date();
            try {
                endDate = formatter.parse(data.getMemberExpireTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The expiry keeps only the yyyy-MM-dd part for display, while endDate keeps the full
            // time for getTime.
            String dateString1 = formatter1.format(endDate);
            tvVipTime.setText(dateString1 + "到期");

        } else {
            llOpenVipDiscount.setVisibility(View.GONE);
            ivVipBg.setVisibility(View.GONE);
            llVipTitle.setVisibility(View.GONE);
            llOpenVip.setVisibility(View.VISIBLE);
            ivAccount.setVisibility(View.VISIBLE);

            tvVipContent.setText(data.getMember_desc().getMemberDesc());
        }


    }

    /**
     * Asks for the user's team. The shared progress dialog is hidden before the success check, so
     * it also clears on failure. On success it reports the asset-view operation, then opens
     * TeamActivity with mode 0 when the list has teams and 1 when it is empty, passing from
     * through. A failed or null response opens nothing.
     */
    private void getTeamStatus(int from) {
        rankViewDelegate.getMyTeam().observe(this, response -> {
            ProgressDialog.hide();
            if (response.isSuccess() && response.getData() != null) {
                steryOperete("VIEW_CARBON_ASSETS");
                if (response.getData().size() > 0) {
                    TeamActivity.start(getActivity(), 0, from);
                } else {
                    TeamActivity.start(getActivity(), 1, from);
                }
            }
        });
    }

    /**
     * Resets the header to its logged-out look with placeholders, the default avatar, a hidden
     * unread badge and the login row. It still calls refreshUserAsset, so the asset requests go
     * out without a session.
     */
    private void switchLoginOutStatus() {
        tvNickName.setText("请登录");
        msgFlag.setVisibility(View.GONE);
        tvGNum.setText("--");
        tvKNum.setText("--");
        tvMNum.setText("--");
        GlideUtil.getInstance().loadCircleImage(ivHead, "", mContext.getDrawable(R.drawable.ic_user_avatar_default_white));
        rlUser.setVisibility(View.GONE);
        rlMyAccount.setVisibility(View.GONE);
        rlLogin.setVisibility(View.VISIBLE);
        refreshUserAsset();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread behind the current work, so the views are
     * touched only from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent baseEvent) {
        refreshUserInfo();
        refreshUserAsset();
    }

    /**
     * Logout takes the same path requestNet uses when no session is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLogOutSuccess(LoginOutEvent baseEvent) {
        switchLoginOutStatus();
    }

    /**
     * Only the header is redrawn; assets and medals are untouched by a profile change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void changeUserInfo(ChangeUserInfoEvent baseEvent) {
        refreshUserInfo();
    }

    /**
     * Lets other screens force the asset, card and medal requests to run again without the
     * fragment being resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void refreshAsset(RefreshAssetEvent baseEvent) {
        refreshUserAsset();
    }

    /**
     * Sticky delivery means the last posted event reaches this method right at registration, as
     * well as on later posts. Counts over 99 append a plus sign after the full number; for
     * example, 120 shows "120+" and 42 shows "42". A null event or no unread messages hides the
     * badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onMessageReadStateEvent(MessageReadStateEvent event) {
        if (event != null && event.isHaveUnRead()) {
            msgFlag.setVisibility(View.VISIBLE);
            if (event.getNum() > 99) {
                msgFlag.setText(event.getNum() + "+");
            } else {
                msgFlag.setText(event.getNum() + "");
            }
        } else {
            msgFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rules as the message flag, applied to the feedback entry's badge, and also sticky
     * so the last state is replayed on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onMessageStateEvent(MessageStateEvent event) {
        if (event != null && event.isHaveUnRead()) {
            ideaFlag.setVisibility(View.VISIBLE);
            if (event.getNum() > 99) {
                ideaFlag.setText(event.getNum() + "+");
            } else {
                ideaFlag.setText(event.getNum() + "");
            }
        } else {
            ideaFlag.setVisibility(View.GONE);
        }
    }

    private void openThirdApp(String url) {
        String uri ="com.qdmetro://web?url="+url;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showText(mContext, "请先安装青岛地铁APP");
        }
    }



    /**
     * Shows one guide page under the label mine1 that cannot be dismissed by tapping anywhere, so
     * one of its two controls must be used. The text control stores jump=1; the image stores
     * jump=0 and also posts the string event "isFive". Both switch MainActivity to tab 1 and
     * remove the guide. The stored value is what setLayoutViewId reads back into isJump.
     */
    public void showGuideView() {
        NewbieGuide.with(getActivity())
                .setLabel("mine1")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)//不可点击
                        .setLayoutRes(R.layout.five_helper).setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {

                                TextView iv = view.findViewById(R.id.tv_five_jump);
                                ImageView ivjump = view.findViewById(R.id.iv_five);
                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        mmkv.putInt("jump", 1);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        controller.remove();

                                    }
                                });
                                ivjump.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        mmkv.putInt("jump", 0);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        EventBus.getDefault().post("isFive");
                                        controller.remove();

                                    }
                                });

                            }
                        })

                )
                .show();
    }

}

package com.platform.carbon.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.platform.carbon.R;
import com.platform.carbon.app.Constants;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.event.ChangeUserInfoEvent;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.MessageReadStateEvent;
import com.platform.carbon.event.MessageStateEvent;
import com.platform.carbon.event.RefreshAssetEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.notice.MessageTypeActivity;
import com.platform.carbon.module.payment.PaymentMangerActivity;
import com.platform.carbon.module.personal.customer.AdviseActivity;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.module.settings.SettingActivity;
import com.platform.carbon.utils.FastClickHelper;
import com.platform.carbon.view.PentagonalView;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab: shows the user's carbon and energy figures, unread badges and entry points that
 * each require login. It stays registered on the EventBus from layout setup until onDestroy, so it
 * refreshes on login, logout and asset events even while hidden.
 */
public class UserNFragment extends BaseFragment implements View.OnClickListener {

    private PentagonalView ivHead;
    private LinearLayout llAllG;
    private LinearLayout llOb;
    private LinearLayout llMyOrder;
    private LinearLayout llMyreWard;
    private LinearLayout llAllK;
    private LinearLayout llAllM;
    private TextView tvChange;
    private TextView tvGNum;
    private TextView tvKNum;
    private TextView tvMNum;
    private TextView tvAllGNum;
    private TextView tvAllKNum;
    private TextView tvAllMNum;
    private LinearLayout llCarbonAssets;
    private LinearLayout llMsg;
    private LinearLayout llIdea;
    private LinearLayout llSet;
    private LinearLayout llPayMent;
    private TextView ideaFlag;
    private TextView msgFlag;
    private TextView tvNickName;
    private RankViewDelegate rankViewDelegate;
    private UserExtraInfoViewDelegate viewDelegate;
    private TextView tvGNumUnit;
    private TextView tvKNumUnit;
    private TextView tvAllGNumUnit;
    private TextView tvAllKNumUnit;
    private TaskViewDelegate viewDelegate2;
    private ImageView tvNewV;
    private MMKV mmkv;

    private int isJump;

    public static UserNFragment Instance() {
        return new UserNFragment();
    }

    @Override
    public int setLayoutViewId() {
        // The "jump" value is read once here; the guide's buttons later write 1 or 0, and -1 means
        // neither has been written yet.
        mmkv = MMKV.defaultMMKV();
        isJump = mmkv.getInt("jump", -1);
        // Registration happens here rather than in initView, so it pairs with the unregister in
        // onDestroy; registering twice for the same instance would make EventBus throw.
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightMode(getActivity());
        return R.layout.fragment_usern;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
            // This runs even when logged out; the asset observer only writes on a successful
            // response with data, so the "--" placeholders stay as they are otherwise.
            refreshUserAsset();
        }
    }

    @Override
    public void initView(View inflate, Bundle savedInstanceState) {
        ivHead = (PentagonalView) inflate.findViewById(R.id.iv_head);
        tvNickName = (TextView) inflate.findViewById(R.id.tv_nick_name);
        tvChange = (TextView) inflate.findViewById(R.id.tv_change);
        tvGNum = (TextView) inflate.findViewById(R.id.tv_g_num);
        tvKNum = (TextView) inflate.findViewById(R.id.tv_k_num);
        tvMNum = (TextView) inflate.findViewById(R.id.tv_m_num);
        tvAllGNum = (TextView) inflate.findViewById(R.id.tv_all_g_num);
        tvAllKNum = (TextView) inflate.findViewById(R.id.tv_all_k_num);
        tvAllMNum = (TextView) inflate.findViewById(R.id.tv_all_m_num);
        llCarbonAssets = (LinearLayout) inflate.findViewById(R.id.ll_carbon_assets);
        llMsg = (LinearLayout) inflate.findViewById(R.id.ll_msg);
        llIdea = (LinearLayout) inflate.findViewById(R.id.ll_idea);
        ideaFlag = (TextView) inflate.findViewById(R.id.idea_flag);
        msgFlag = (TextView) inflate.findViewById(R.id.msg_flag);
        llSet = (LinearLayout) inflate.findViewById(R.id.ll_set);
        llAllG = (LinearLayout) inflate.findViewById(R.id.ll_all_g);
        llAllK = (LinearLayout) inflate.findViewById(R.id.ll_all_k);
        llAllM = (LinearLayout) inflate.findViewById(R.id.ll_all_m);

        tvGNumUnit = (TextView) inflate.findViewById(R.id.tv_g_num_unit);
        tvKNumUnit = (TextView) inflate.findViewById(R.id.tv_k_num_unit);
        tvAllGNumUnit = (TextView) inflate.findViewById(R.id.tv_all_g_num_unit);
        tvAllKNumUnit = (TextView) inflate.findViewById(R.id.tv_all_k_num_unit);
        tvNewV = (ImageView) inflate.findViewById(R.id.tv_new_version);

        llPayMent = (LinearLayout) inflate.findViewById(R.id.layout_payment);

        llOb = inflate.findViewById(R.id.ll_ob);
        llMyOrder = (LinearLayout) inflate.findViewById(R.id.ll_my_order);
        llMyreWard = (LinearLayout) inflate.findViewById(R.id.ll_my_reward);


        tvChange.setOnClickListener(this);
        llCarbonAssets.setOnClickListener(this);
        llIdea.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        llSet.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        llAllG.setOnClickListener(this);
        llAllK.setOnClickListener(this);
        llAllM.setOnClickListener(this);
        llPayMent.setOnClickListener(this);
        llMyOrder.setOnClickListener(this);
        llMyreWard.setOnClickListener(this);

        // Set after the plain listener, so this replaces it for the carbon assets row and repeated
        // taps are throttled.
        FastClickHelper.setOnClickListener(llCarbonAssets, this);

        llOb.setOnClickListener(this);
        // The new-version mark is only ever turned on here; nothing in this class hides it again.
        if (Constants.hasNewV) {
            tvNewV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a reusable row layout that holds tv_title and iv_image, and routes its clicks into
     * onClick.
     */
    private void initItem(View view, int imageRes, int titleRes) {
        TextView title = ((TextView) view.findViewById(R.id.tv_title));
        title.setText(titleRes);
        ImageView image = view.findViewById(R.id.iv_image);
        image.setImageResource(imageRes);
        view.setOnClickListener(this);
    }

    /**
     * The observer ignores the result; the call is made for its server-side effect alone.
     */
    private void steryOperete(String code) {
        viewDelegate2.getSteryOperate(code).observe(this, stringApiResponse -> {
        });
    }

    @Override
    public void requestNet() {
        super.requestNet();
        if (Global.isLogin()) {
            refreshUserInfo();
            refreshUserAsset();
        } else {
            switchLoginOutStatus();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The ViewModels must exist before requestNet or any click uses them; a null delegate here
        // would crash refreshUserAsset.
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        rankViewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        viewDelegate2 = ViewModelProviders.of(this).get(TaskViewDelegate.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and nickname share this branch. When logged out it records the entry point as
            // 12 before starting login.
            case R.id.iv_head://头像点击
            case R.id.tv_nick_name:// 昵称点击
                if (Global.isLogin()) {
                    Map<String, Object> params = new HashMap<>();
                    // The head-image branch reads the user bean without a null check, unlike the
                    // other branches; it assumes a logged-in user always has a bean.
                    params.put("User_id", Global.getUserInfoBean().getUserId());
                    params.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "My.headImage.click", params);
                    UserSettingActivity.start((Activity) mContext);
                } else {
                    loginEnter(12);
                    login();
                }
                break;
            case R.id.layout_payment://支付
                if (Global.isLogin()) {
                    PaymentMangerActivity.start((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Payment.click", params);
                    }
                } else {
                    login();
                }
                break;
            case R.id.ll_carbon_assets://碳资产
                if (Global.isLogin()) {
                    // The target screen is chosen in myTeamObserver once the team list arrives, so
                    // nothing starts synchronously here.
                    getTeamStatus();
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", params);
                    }
                } else {
                    login();
                }
                break;
            case R.id.ll_idea://意见反馈
                if (Global.isLogin()) {
                    AdviseActivity.start((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Idea.click", params);
                    }
                } else {
                    login();
                }

                break;
            case R.id.ll_msg://我的消息
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Mynews.click", params);
                    }
                    MessageTypeActivity.start((Activity) mContext);
                } else {
                    login();
                }
                break;
            case R.id.ll_my_order://我的订单
                if (Global.isLogin()) {
                    WebActivityStartConstructor.startMyOrder((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", params);
                    }
                } else {
                    login();
                }
                break;
            case R.id.ll_my_reward://我的奖励
                if (Global.isLogin()) {
                    WebActivityStartConstructor.startMyReward((Activity) mContext, "");
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "CarbonAssets.click", params);
                    }
                } else {
                    login();
                }
                break;
            case R.id.ll_ob://OB系统
                if (Global.isLogin()) {
                    WebActivityStartConstructor.start((Activity) mContext,
                            "https://carboncdn.example/file/h5/myObject/#/myObject", 1);
                } else {
                    login();
                }
                break;
            case R.id.ll_set://设置
                if (Global.isLogin()) {
                    SettingActivity.start((Activity) mContext);
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "Setting.click", params);
                    }
                } else {
                    login();
                }
                break;
            case R.id.tv_change://兑换
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("User_id", Global.getUserInfoBean().getUserId());
                        params.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "My.exchange.click", params);
                    }
                    WebActivityStartConstructor.startToConvert((Activity) mContext);
                } else {
                    login();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Precondition: the user is logged in. getUserInfoBean() is dereferenced with no null check.
     */
    private void refreshUserInfo() {
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        tvNickName.setVisibility(View.VISIBLE);
        tvNickName.setText(userInfoBean.getNickName());
        String image = userInfoBean.getImage();
        ivHead.loadUrlImg(image);
    }

    /**
     * Each call attaches carbonAssetObserver to whatever LiveData the delegate returns, with this
     * fragment as lifecycle owner.
     */
    private void refreshUserAsset() {
        viewDelegate.getUserCarbonAssetInfo(
        ).observe(this, carbonAssetObserver);
    }

    /**
     * An empty team list opens TeamCarbonActivity in mode 1, and one or more teams open it in mode
     * 0. On failure only the progress dialog is hidden.
     */
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = (stringApiResponse) -> {
        ProgressDialog.hide();
        if (stringApiResponse.isSuccess() && stringApiResponse.getData() != null) {
            // The VIEW_CARBON_ASSETS operation is reported before navigating, and only after a
            // successful team lookup.
            steryOperete("VIEW_CARBON_ASSETS");
            if (stringApiResponse.getData().size() > 0) {
                TeamCarbonActivity.start(getActivity(), 0);
            } else {
                TeamCarbonActivity.start(getActivity(), 1);
            }
        }
    };

    private void getTeamStatus() {
        rankViewDelegate.getMyTeam().observe(this, myTeamObserver);
    }

    /**
     * The unit labels are formatted with an empty argument, so the surrounding label text stays
     * with no unit. Passing an empty URL clears the avatar.
     */
    private void switchLoginOutStatus() {
        tvNickName.setText("请登录");
        msgFlag.setVisibility(View.GONE);
        tvGNumUnit.setText(getString(R.string.txt_user_menu_cur_c_count, ""));
        tvKNumUnit.setText(getString(R.string.txt_user_menu_cur_h_count, ""));
        tvAllGNumUnit.setText(getString(R.string.txt_user_menu_c_count, ""));
        tvAllKNumUnit.setText(getString(R.string.txt_user_menu_h_count, ""));
        tvGNum.setText("--");
        tvKNum.setText("--");
        tvMNum.setText("--");
        tvAllGNum.setText("--");
        tvAllKNum.setText("--");
        tvAllMNum.setText("--");
        ivHead.loadUrlImg("");
    }

    /**
     * The figures are put into TextViews exactly as the bean returns them. The achievement
     * description is also kept under "USER_CARBON" for other screens.
     */
    private Observer<ApiResponse<CarbonAssetBean>> carbonAssetObserver = (stringApiResponse) -> {
        if (stringApiResponse.isSuccess() && stringApiResponse.getData() != null) {
            CarbonAssetBean carbonAssetBean = stringApiResponse.getData();
            tvGNum.setText(carbonAssetBean.getBalanceReduceCarbon());
            tvKNum.setText(carbonAssetBean.getBalanceEnergy());
            tvMNum.setText(carbonAssetBean.getExchangeAmt());
            tvAllGNum.setText(carbonAssetBean.getTotalReduceCarbon());
            tvAllKNum.setText(carbonAssetBean.getTotalEnergy());
            tvAllMNum.setText(carbonAssetBean.getTotalExchangeAmt());
            MyApplication.saveString("USER_CARBON", carbonAssetBean.getAchieveDes());
            tvGNumUnit.setText(getString(R.string.txt_user_menu_cur_c_count, carbonAssetBean.getBalanceReduceCarbonUnit()));
            tvKNumUnit.setText(getString(R.string.txt_user_menu_cur_h_count, carbonAssetBean.getBalanceEnergyUnit()));
            tvAllGNumUnit.setText(getString(R.string.txt_user_menu_c_count, carbonAssetBean.getTotalReduceCarbonUnit()));
            tvAllKNumUnit.setText(getString(R.string.txt_user_menu_h_count, carbonAssetBean.getTotalEnergyUnit()));
        }
    };

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it, so
     * views are never touched off the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        refreshUserInfo();
        refreshUserAsset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLogOutSuccess(LoginOutEvent loginOutEvent) {
        switchLoginOutStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void changeUserInfo(ChangeUserInfoEvent changeUserInfoEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void refreshAsset(RefreshAssetEvent refreshAssetEvent) {
        refreshUserAsset();
    }

    /**
     * Sticky, so the last unread state posted before registration is delivered as soon as the
     * fragment registers. A count above 99 still shows the real number, followed by "+": 150 gives
     * "150+".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageReadStateEvent(MessageReadStateEvent messageReadStateEvent) {
        if (messageReadStateEvent != null && messageReadStateEvent.isHaveUnRead()) {
            msgFlag.setVisibility(View.VISIBLE);
            if (messageReadStateEvent.getNum() > 99) {
                msgFlag.setText(messageReadStateEvent.getNum() + "+");
            } else {
                msgFlag.setText(messageReadStateEvent.getNum() + "");
            }
        } else {
            msgFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as the message badge, applied to the feedback entry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageStateEvent(MessageStateEvent messageStateEvent) {
        if (messageStateEvent != null && messageStateEvent.isHaveUnRead()) {
            ideaFlag.setVisibility(View.VISIBLE);
            if (messageStateEvent.getNum() > 99) {
                ideaFlag.setText(messageStateEvent.getNum() + "+");
            } else {
                ideaFlag.setText(messageStateEvent.getNum() + "");
            }
        } else {
            ideaFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the guide overlay once per label "mine1". It cannot be dismissed by tapping outside,
     * so one of its two buttons has to close it.
     */
    public void showGuideView() {

        NewbieGuide.with(getActivity())
                .setLabel("mine1")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.five_helper)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                TextView mTvJumpNextFive  = (TextView) view.findViewById(R.id.tv_five_jump);
                                ImageView mTvJumpNext = (ImageView) view.findViewById(R.id.iv_five);

                                mTvJumpNextFive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Skip: stores jump=1, switches the main screen to tab 1
                                        // and closes the guide.
                                        mmkv.putInt("jump", 1);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        controller.remove();
                                    }
                                });


                                mTvJumpNext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Continue: stores jump=0, switches to tab 1 and posts the
                                        // plain string "isFive" so a String subscriber can
                                        // continue the guide there.
                                        mmkv.putInt("jump", 0);
                                        MainActivity.startSkipTo(getActivity(), 1);
                                        EventBus.getDefault().post("isFive");
                                        controller.remove();
                                    }
                                });
                            }
                        })
                ).show();

    }
}

/*
 * Shows the account and security screen: the user's masked phone, real-name status, and bind state
 * for WeChat and for the travel channels hello_bike, qdmetro, t3Taxi and qinDaoTong. onResume and
 * settResult both call refreshData, which observes three requests. Their observers rewrite each
 * row's label and replace that row's click listener to match the bound state, so a row's tap
 * behavior comes from the latest response. Unbinding always goes through unBind's confirm dialog,
 * which sends one of three requests by channel; on success it shows a dialog, posts
 * RefreshTaskEvent and queries again. Qindaotong binding uses a BindCardDialog that gets image
 * picker results through onActivityResult.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.UserAuthBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.BindCardDialog;
import com.platform.carbon.dialog.T3BindAskDialog;
import com.platform.carbon.dialog.T3BindRegistDialog;
import com.platform.carbon.dialog.T3BindResultDialog;
import com.platform.carbon.dialog.UnBindSuccessDialog;
import com.platform.carbon.event.RefreshTaskEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Needs only a launching activity and passes no extras; all states are loaded from the
     * delegates.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, AccountSafeActivity.class));
    }

    private FrameLayout layoutTitle;
    private TextView tvTitle;
    private TextView tvLeft;
    private ImageView ivLeft;
    private TextView tvRight;
    private ImageView ivRight;
    private NestedScrollView scrollView;
    private TextView tvPhone;
    private LinearLayout llReallName;
    private TextView tvRealType;
    private LinearLayout llWechat;
    private TextView tvWechatName;
    private LinearLayout llQindaotong;
    private TextView tvQindaotongType;
    /**
     * Serves real-name identity, the normal auth list, and the generic and T3 and Qindaotong
     * unbind requests.
     */
    private UserExtraInfoViewDelegate viewDelegate;
    private LinearLayout llLogOff;
    private LinearLayout llQingdaoMetro;//青岛地铁单独管理
    private TextView tvQingdaoMetroType;
    private LinearLayout llHalo; //哈啰单独管理
    private TextView tvHaloType;
    private LinearLayout llT3;//T3单独管理
    private TextView tvT3;
    /**
     * Serves the carbon task channel list that holds the travel channel states, and the T3 bind
     * request.
     */
    private TaskViewDelegate viewDelegate2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_account_safe);
        //修改状态栏颜色
        StatusBarUtil.setColor(this, R.color.white);
        // Runs the view lookup right after the layout is set, so the view fields are filled.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        tvLeft = findViewById(R.id.tv_left);
        ivLeft = findViewById(R.id.iv_left);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);
        scrollView = findViewById(R.id.scroll_view);
        tvPhone = findViewById(R.id.tv_phone);
        llReallName = findViewById(R.id.ll_reall_name);
        tvRealType = findViewById(R.id.tv_real_type);
        llWechat = findViewById(R.id.ll_wechat);
        tvWechatName = findViewById(R.id.tv_wechat_name);
        llQindaotong = findViewById(R.id.ll_qindaotong);
        tvQindaotongType = findViewById(R.id.tv_qindaotong_type);
        llQingdaoMetro=findViewById(R.id.ll_qingdao_metro);
        tvQingdaoMetroType=findViewById(R.id.tv_qingdao_metro_type);
        llHalo=findViewById(R.id.ll_halo);
        tvHaloType=findViewById(R.id.tv_halo_type);
        llT3=findViewById(R.id.ll_t3);
        tvT3=findViewById(R.id.tv_t3_type);
        llLogOff = findViewById(R.id.ll_log_off);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("账号与安全");
        ivLeft.setImageResource(R.drawable.ic_back_black);
        String phone = Global.getUserInfoBean().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // shows as "138****5678".
            tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            tvPhone.setText("");
        }
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        // refreshData uses both delegates, so they have to exist before onResume triggers the
        // first query.
        viewDelegate2 = ViewModelProviders.of(this).get(TaskViewDelegate.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again every time the screen comes to the front, so bind changes made in a mini
        // program or web page show up on return.
        refreshData();
    }

    /**
     * Wechat state comes from the auth list and the travel channels from the task list, so all
     * three sources are needed to fill every row.
     */
    private void refreshData() {
        viewDelegate.getIdentity().observe(this, identityObserver);
        viewDelegate.getUserAuthList().observe(this, userAuthObserver);
        viewDelegate2.getCarbonTask().observe(this, taskObserver);
    }

    @Override
    public void settResult(int requestCode) {
        super.settResult(requestCode);
        refreshData();
    }


    @Override
    public void initListener() {
        super.initListener();
        // onClick handles only iv_left, ll_reall_name and ll_log_off, so taps on the other rows
        // set here do nothing until an observer installs that row's own listener; llT3 gets a
        // listener only from taskObserver.
        ivLeft.setOnClickListener(this);
        llReallName.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llQindaotong.setOnClickListener(this);
        llQingdaoMetro.setOnClickListener(this);
        llHalo.setOnClickListener(this);
        llLogOff.setOnClickListener(this);
    }

    /**
     * T3授权
     *
     * @param title   小程序名称
     * @param jumpUrl 小程序原始id与路径，以"##"分隔
     */
    private void t3Auth(String title, String jumpUrl) {
        // true means T3 is now bound, so the success result dialog is shown and the screen
        // refreshes. false means no T3 account, so a registration dialog leads to the mini
        // program. A failed request shows the failure result dialog.
        viewDelegate2.t3Bind().observe(this, r -> {
            if (r.isSuccess()) {
                if (r.getData()) {
                    new T3BindResultDialog(mContext, 1).show();
                    refreshData();
                } else {
                    new T3BindRegistDialog(mContext, new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(int s) {
                            // jumpUrl holds the mini program's original id and its path around
                            // "##": "gh_a##pages/home" gives userName "gh_a" and path
                            // "pages/home".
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
     * 跳转微信小程序
     */
    public void goMiniMrogram(String name, String userName, String path) {
        // Asks for confirmation first; only after the user confirms is WeChat's presence checked.
        new XPopup.Builder(mContext).asConfirm(null, "即将打开" + name + "小程序", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (DeviceUtils.isWeixinAvilible(mContext)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;
                    req.miniprogramType = 0;//正式版
                    api.sendReq(req);
                } else {
                    ToastUtil.showText(mContext, "需要先安装微信才能跳转到小程序哦~");
                    // Without WeChat, the toast is followed by a page for downloading it.
                    WebActivityStartConstructor.downloadWx((Activity) mContext);
                }
            }
        }).show();
    }


    private Observer<ApiResponse<Object>> identityObserver = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            // Any non-success response, a failed request included, is shown as not verified.
            ProgressDialog.hide();
            if (response.isSuccess()) {
                tvRealType.setText("已认证");
            } else {
                tvRealType.setText("未认证");
            }
        }
    };

    /**
     * Kept in a field so onActivityResult can forward picker results to it; it is created only
     * when the user taps an unbound Qindaotong row.
     */
    BindCardDialog bindCardDialog;

    private Observer<ApiResponse<UserAuthBean>> userAuthObserver = new Observer<ApiResponse<UserAuthBean>>() {
        @Override
        public void onChanged(ApiResponse<UserAuthBean> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                // Only the entry for channel "wx" is used. Status "0" means unbound, and tapping
                // then starts a WeChat bind login; any other status shows the remark as the
                // account name, and tapping asks to unbind.
                for (UserAuthBean.NormalAuthBean bean : response.getData().getNormalAuth()) {
                    if (bean.getChannel().equals("wx")) {//绑定微信
                        String status = bean.getStatus();//绑定状态（0：未绑定）
                        if (status.equals("0")) {
                            tvWechatName.setText("未绑定");
                            llWechat.setOnClickListener((View view) -> {
                                // Sets the inherited result flag to 1 before the WeChat login
                                // starts in "wx_bind" mode.
                                result = 1;
                                wechatLogin("wx_bind");
                            });//登录授权
                        } else {
                            tvWechatName.setText(bean.getRemark());
                            llWechat.setOnClickListener(view -> unBind("解除授权后，您将无法使用" + bean.getRemark() + "账号登录青碳行App", bean.getChannel()));//解绑
                        }
                    }
                }
            }
        }
    };


    /**
     * 解除授权
     *
     * @param content
     * @param channel
     */
    private void unBind(String content, String channel) {
        // The confirm button dispatches by channel: wx, hello_bike and qdmetro share the generic
        // unbind, qinDaoTong and t3Taxi have their own requests, and unknown channels do nothing.
        new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                switch (channel) {
                    case "wx"://解绑微信
                        unBindOther(channel);
                        break;
                    case "hello_bike"://解绑哈啰单车
                        unBindOther(channel);
                        break;
                    case "qdmetro"://解绑青岛地铁
                        unBindOther(channel);
                        break;
                    case "qinDaoTong"://解绑琴岛通
                        unBindQinDao();
                        break;
                    case "t3Taxi"://T3
                        unBindT3();
                        break;
                    default:
                        break;
                }
            }
        }, "确定解除授权？", content, "取消", "确认解除").show();
    }

    /**
     * The progress dialog shown here is hidden by the unBindOther observer.
     */
    private void unBindOther(String channel) {
        ProgressDialog.show(mContext);
        viewDelegate.unBindOther(channel).observe(this, unBindOther);
    }

    private void unBindT3() {
        ProgressDialog.show(mContext);
        viewDelegate.unBindT3().observe(this, r -> {
            ProgressDialog.hide();
            if (r.isSuccess()) {
                unBindSuccess();
                EventBus.getDefault().post(new RefreshTaskEvent());
            } else {
                ToastUtil.showText(mContext, r.getMessage());
            }
            // Only the task list is queried again, because the T3 state comes from it alone.
            viewDelegate2.getCarbonTask().observe(this, taskObserver);//刷新接口的状态
        });
    }

    private Observer<ApiResponse<Object>> unBindOther = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                unBindSuccess();
                EventBus.getDefault().post(new RefreshTaskEvent());
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
            // Queries all three sources again, because this request serves wx, whose state comes
            // from the auth list, as well as bike and metro, which come from the task list.
            refreshData();//刷新接口的状态
        }
    };

    private void unBindQinDao() {
        ProgressDialog.show(mContext);
        viewDelegate.unBindQinDao().observe(this, unBindQinDao);
    }

    /**
     * 琴岛通接口
     */
    private Observer<ApiResponse<Object>> unBindQinDao = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                unBindSuccess();
                EventBus.getDefault().post(new RefreshTaskEvent());
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
            // Needs AccountSafeActivity.this as the lifecycle owner, because a plain this inside
            // the anonymous class would be the Observer.
            viewDelegate2.getCarbonTask().observe(AccountSafeActivity.this, taskObserver);//刷新接口的状态
        }
    };

    /**
     * 解绑成功弹窗
     */
    private void unBindSuccess() {
        new UnBindSuccessDialog(mContext).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The other codes reach bindCardDialog, which
        // exists only after the Qindaotong bind dialog was opened.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 30001 forwards the "select_result" string list to the dialog, and 6709 asks
            // the dialog to compress its images.
            case 30001:
                bindCardDialog.onPicResult(data.getStringArrayListExtra("select_result"));
                break;
            case 6709:
                bindCardDialog.compressImages();
                break;
        }
    }

    /**
     * For each channel in the list, authFlag "N" means unbound: the row shows "未绑定", and tapping
     * starts binding. Any other flag shows "已绑定", and tapping asks to unbind. Channels not listed
     * in the switch are ignored, and a failed response leaves every row unchanged.
     */
    private Observer<ApiResponse<CarbonFootBean>> taskObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            for (CarbonFootBean.ChannelListBean bean : response.getData().getChannelList()) {
                switch (bean.getChannel()) {
                    case "hello_bike": {//哈啰
                        String status = bean.getAuthFlag();//绑定状态（N：未绑定）
                        if (status.equals("N")) {
                            tvHaloType.setText("未绑定");
                            llHalo.setOnClickListener((View view) -> {
                                // Hands the channel bean to SwitchHelper, which starts that
                                // channel's bind task.
                                SwitchHelper.Instance().switchTask(mContext,bean);
                            });
                        } else {
                            tvHaloType.setText("已绑定");
                            llHalo.setOnClickListener(view -> unBind("解除授权后，您在青碳行内将无法使用哈啰单车数据，系统会自动停止计算公共出行带来的碳减排量", bean.getChannel()));//解绑
                        }
                        break;
                    }
                    case "qdmetro": {//青岛地铁
                        String status = bean.getAuthFlag();//绑定状态（N：未绑定）
                        if (status.equals("N")) {
                            tvQingdaoMetroType.setText("未绑定");
                            llQingdaoMetro.setOnClickListener((View view) -> {
                                SwitchHelper.Instance().switchTask(mContext,bean);
                            });
                        } else {
                            tvQingdaoMetroType.setText("已绑定");
                            llQingdaoMetro.setOnClickListener(view -> unBind("解除授权后，您在青碳行内将无法使用青岛地铁APP数据，系统会自动停止计算公共出行带来的碳减排量", bean.getChannel()));//解绑
                        }
                        break;
                    }
                    case "t3Taxi": {//T3
                        String status = bean.getAuthFlag();
                        if (status.equals("N")) {
                            tvT3.setText("未绑定");
                            llT3.setOnClickListener((View view) -> {
                                // Only choice 1 from the ask dialog goes on to T3 authorization,
                                // using the bean's alert title and jump URL.
                                new T3BindAskDialog(mContext, new OnDialogListener.OnIntListener() {
                                    @Override
                                    public void onClick(int s) {
                                        if (s == 1) {
                                            t3Auth(bean.getAlertTitle(), bean.getJumpUrl());
                                        }
                                    }
                                }).show();
                            });
                        } else {
                            tvT3.setText("已绑定");
                            llT3.setOnClickListener(view -> unBind("解除授权后，您在青碳行内将无法使用T3出行数据，系统会自动停止计算公共出行带来的碳减排量", bean.getChannel()));//解绑
                        }
                        break;
                    }
                    case "qinDaoTong": {//琴岛通
                        String status = bean.getAuthFlag();
                        if (status.equals("N")) {
                            tvQindaotongType.setText("未绑定");
                            //如果没有绑定
                            llQindaotong.setOnClickListener((View view) -> {
                                // Built on this activity. When binding succeeds, its callback
                                // posts RefreshTaskEvent and queries every row again.
                                bindCardDialog = new BindCardDialog(this, () -> {
                                    EventBus.getDefault().post(new RefreshTaskEvent());
                                    refreshData();
                                });
                                // Shown as a fragment dialog through the support fragment manager
                                // under the tag "Commm".
                                bindCardDialog.show(getSupportFragmentManager(), "Commm");
                            });
                        } else {
                            tvQindaotongType.setText("已绑定");
                            llQindaotong.setOnClickListener(view -> unBind("解除授权后，您在青碳行内将无法使用琴岛通数据，系统会自动停止计算公共出行带来的碳减排量", bean.getChannel()));//解绑
                        }
                        break;
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_reall_name:
                // Real-name verification is done in a web page. On return, onResume queries again
                // and updates the status label.
                WebActivityStartConstructor.start(this,
                        "https://cdn.service-host.example/file/202206/carbonExchange/#/realNameAuthentication",0);
                break;
            case R.id.ll_log_off:
                // A logged-in user goes to account cancellation, and anyone else is sent to login
                // first.
                if (Global.isLogin()) {
                    DestroyAccountActivity.start((Activity) mContext);
                } else {
                    login();
                }
                break;
        }

    }

}

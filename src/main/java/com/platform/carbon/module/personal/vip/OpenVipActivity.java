/*
 * Shows the membership purchase page for a logged-in user, with the avatar, nickname, up to three
 * priced plan cards, two benefit lists and a promotional banner. LiveData observers on
 * UserExtraInfoViewDelegate and TaskViewDelegate receive the server results and fill the views.
 * The SKU list is kept in data. setSelectMonth stores the chosen card index in position, and pay
 * later reads that index to open CnyPayDialog. Payment only starts once the agreement checkbox is
 * ticked. Page views, card taps and banner swipes are reported to the Zhuge and Umeng analytics
 * SDKs.
 */
package com.platform.carbon.module.personal.vip;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.VipEquity1Adapter;
import com.platform.carbon.adapter.VipEquity2Adapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.MemSkuBean;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.dialog.AskConfirmDialog;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.CnyPayDialog;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.material.adapter.OpenVipAdapter;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.carbon.utils.AbScreenUtils;
import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.utils.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that links three plan cards, a pay bar and benefit lists to data loaded through two
 * view-model delegates. The shared selection state is data plus position.
 */
public class OpenVipActivity extends BaseActivity {

    private ImageView ivLeft;
    private TextView tvHistory;
    private ImageView tvTop;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvMonth1;
    private TextView tvMonthMoney1;
    private TextView tvMonthOldmoney1;
    private TextView tvMonthSavemoney1;
    /**
     * Auto-scrolling banner of ActiviBean pages, filled by setTutorial once the "member" activity
     * list arrives.
     */
    private BannerViewPager<ActiviBean> mViewPager;
    private TextView tvMonth2;
    private TextView tvMonthMoney2;
    private TextView tvMonthOldmoney2;
    private TextView tvMonthSavemoney2;
    private TextView tvMonth3;
    private TextView tvMonthMoney3;
    private TextView tvMonthOldmoney3;
    private TextView tvMonthSavemoney3;
    private LinearLayout llPay;
    private TextView tvPayMoney;
    private LinearLayout rlProtocol;
    private AppCompatCheckBox cbUserProtocol;
    private TextView tvUserProtocol;
    private RelativeLayout llTitle;
    private TextView tvEquityTitle;

    private RecyclerView rvViewTop;
    private RecyclerView rvViewCenter;
    private LinearLayout llMonth3;
    private ImageView ivSaveTag3;
    private LinearLayout llMonth1;
    private LinearLayout llMonth2;
    private ImageView ivSaveTag1;
    private ImageView ivSaveTag2;

    private TaskViewDelegate taskViewDelegate;
    private UserExtraInfoViewDelegate viewDelegate;
    /**
     * Horizontal list of gift benefits. Its items open a detail dialog when tapped.
     */
    VipEquity1Adapter vipEquity1Adapter;
    /**
     * Stays null until the first global layout of rvViewCenter, because it is only constructed
     * inside that layout callback.
     */
    VipEquity2Adapter vipEquity2Adapter;
    /**
     * Guards the one-time creation of vipEquity2Adapter in the layout listener.
     */
    boolean isInit = false;
    /** Benefits from the dictionary, kept until the adapter exists. */
    List<VipDicBean.PrizeDescDTO> prizeDesc;
    /**
     * SKUs in display order: index 0, 1 and 2 feed the first, second and third plan cards. The SKU
     * observer replaces this list wholesale.
     */
    List<MemSkuBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        if (!Global.isLogin()){
            finish();
        }
        getWindow().addFlags(0x04000000);
        initView();
        JSONObject zhuInfo = new JSONObject();
        // Page-view event, sent once each time the activity is created.
        ZhugeSDK.getInstance().track(mContext, "我的_会员中心_未开通_PV", zhuInfo);
    }

    @Override
    public void initView() {
        super.initView();

        llTitle = findViewById(R.id.ll_title);
        ivLeft = findViewById(R.id.iv_left);
        tvHistory = findViewById(R.id.tv_history);
        tvTop = findViewById(R.id.tv_top);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvMonth1 = findViewById(R.id.tv_month1);
        tvMonthMoney1 = findViewById(R.id.tv_month_money1);
        tvMonthOldmoney1 = findViewById(R.id.tv_month_oldmoney1);
        tvMonthSavemoney1 = findViewById(R.id.tv_month_savemoney1);
        ivSaveTag1 = findViewById(R.id.iv_save_tag1);
        tvMonth2 = findViewById(R.id.tv_month2);
        tvMonthMoney2 = findViewById(R.id.tv_month_money2);
        tvMonthOldmoney2 = findViewById(R.id.tv_month_oldmoney2);
        tvMonthSavemoney2 = findViewById(R.id.tv_month_savemoney2);
        ivSaveTag2 = findViewById(R.id.iv_save_tag2);
        mViewPager = findViewById(R.id.banner_view);
        tvMonth3 = findViewById(R.id.tv_month3);
        tvMonthMoney3 = findViewById(R.id.tv_month_money3);
        tvMonthOldmoney3 = findViewById(R.id.tv_month_oldmoney3);
        tvMonthSavemoney3 = findViewById(R.id.tv_month_savemoney3);
        ivSaveTag3 = findViewById(R.id.iv_save_tag3);
        llPay = findViewById(R.id.ll_pay);
        tvPayMoney = findViewById(R.id.tv_pay_money);
        rlProtocol = findViewById(R.id.rl_protocol);
        cbUserProtocol = findViewById(R.id.cb_user_protocol);
        tvUserProtocol = findViewById(R.id.tv_user_protocol);
        llMonth3 = findViewById(R.id.ll_month3);
        llMonth1 = findViewById(R.id.ll_month1);
        llMonth2 = findViewById(R.id.ll_month2);
        // The agreement event is only tracked when the box becomes checked, not when it is
        // unchecked.
        cbUserProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    JSONObject zhuInfo = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext, "我的_会员中心_协议确认_点击", zhuInfo);
                }
            }
        });
        tvEquityTitle = findViewById(R.id.tv_equity_title);
        rvViewTop = findViewById(R.id.rv_view_top);
        vipEquity1Adapter = new VipEquity1Adapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvViewTop.setLayoutManager(linearLayoutManager);
        rvViewTop.setAdapter(vipEquity1Adapter);
        rvViewCenter =  findViewById(R.id.rv_view_center);
        // The center adapter needs the measured width, so it is created after the first layout pass
        rvViewCenter.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The flag and the listener removal together make sure the adapter is
                        // built from the first measured width only.
                        if (!isInit) {
                            // The width passed here is the one measured in this layout pass. Later
                            // size changes do not reach the adapter.
                            vipEquity2Adapter = new VipEquity2Adapter(mContext,rvViewCenter.getWidth());
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            rvViewCenter.setLayoutManager(linearLayoutManager);
                            rvViewCenter.setAdapter(vipEquity2Adapter);
                            // the benefits may have arrived before this first layout
                            if (prizeDesc != null) {
                                vipEquity2Adapter.setNewData(prizeDesc);
                            }
                        }
                        isInit=true;
                        // Removing the listener stops the callback from running on every later
                        // layout pass.
                        rvViewCenter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public void initListener() {
        super.initListener();
        // The three card listeners below map card 1, 2 and 3 to indices 0, 1 and 2 in data. Each
        // one tracks its own event before changing the selection.
        ivLeft.setOnClickListener(v -> finish());
        llMonth1.setOnClickListener(v -> {
            JSONObject zhuInfo = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_1月规格_点击", zhuInfo);
            setSelectMonth(0);
        });
        llMonth2.setOnClickListener(v -> {
            JSONObject zhuInfo = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_3月规格_点击", zhuInfo);
            setSelectMonth(1);
        });
        llMonth3.setOnClickListener(v -> {
            JSONObject zhuInfo = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_12月规格_点击", zhuInfo);
            setSelectMonth(2);
        });
        llPay.setOnClickListener(v -> {
            // Payment is gated on the agreement checkbox.
            if (cbUserProtocol.isChecked()) {
                JSONObject zhuInfo = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "我的_会员中心_立即开通_点击", zhuInfo);
                pay();
            } else {
                // The dialog's callback only ticks the checkbox and does not start payment, so the
                // user has to tap pay again after confirming.
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        cbUserProtocol.setChecked(true);
                    }
                }, "开通请阅读\n《青碳行省钱会员服务协议》", "", "取消", "确认").show();
            }
        });

        tvUserProtocol.setOnClickListener(v -> {
            startWeb("https://static.example/file/h5/SaveMoneyAgreement.html");
        });
    }

    /**
     * Opens the payment dialog for the SKU at the currently selected position. It passes the
     * discounted price, the SKU id, this activity, the SKU value as a string, the list price and
     * 0L. data must already hold an entry at position.
     */
    private void pay() {
        new CnyPayDialog(mContext, data.get(position).getDiscountPrice(),
                data.get(position).getId(), this, data.get(position).getSkuValue().toString(),
                data.get(position).getSkuPrice(), 0L).show();

    }

    @Override
    public void initData() {
        super.initData();
        taskViewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        // Gives the three original-price labels a strike-through so they read as the pre-discount
        // price.
        setMedilLine(tvMonthOldmoney1);
        setMedilLine(tvMonthOldmoney2);
        setMedilLine(tvMonthOldmoney3);
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        String headImg = userInfoBean.getImage();
        Glide.with(ivHead)
                .load(headImg)
                .apply(GlideOptions.avatarOptions())
                .into(ivHead);
        tvName.setText(userInfoBean.getNickName());
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        // Runs on every SKU response. A failed response leaves the cards and data as they were.
        viewDelegate.memSku().observe(this, new Observer<ApiResponse<List<MemSkuBean>>>() {
            @Override
            public void onChanged(ApiResponse<List<MemSkuBean>> response) {
                if (response.isSuccess()) {
                    data.clear();
                    // data is replaced by the server list before setSelectMonth(0), so the pay bar
                    // shows the first SKU's discounted price.
                    data = response.getData();
                    setSelectMonth(0);
                    // Only the first three SKUs have cards. Entries at index 3 and above hit no
                    // switch case and are skipped.
                    for (int i = 0; i < response.getData().size(); i++) {
                        MemSkuBean memSkuBean = data.get(i);
                        String skuDesc = memSkuBean.getSkuDesc();
                        String discountType = memSkuBean.getDiscountType();
                        // prices are in cents
                        double discountPrice = memSkuBean.getDiscountPrice().intValue() / 100.0;
                        double skuPrice = memSkuBean.getSkuPrice().intValue() / 100.0;
                        // Worked example: a skuPrice of 3000 and a discountPrice of 1500 give 30.0
                        // and 15.0, so the card shows "15.0", "¥30.0" and a saving of 15.0.
                        double money = skuPrice - discountPrice;
                        switch (i) {
                            case 0:
                                // The saving tag image is visible only for SKUs whose discountType
                                // is "intentionUser"; it is hidden for any other value, including
                                // null.
                                if ("intentionUser".equals(discountType)) {
                                    ivSaveTag1.setVisibility(View.VISIBLE);
                                } else {
                                    ivSaveTag1.setVisibility(View.GONE);
                                }
                                tvMonth1.setText(skuDesc);
                                tvMonthMoney1.setText("" + discountPrice);
                                tvMonthOldmoney1.setText("¥" + skuPrice);
                                tvMonthSavemoney1.setText("立省" + money);
                                break;
                            case 1:
                                if ("intentionUser".equals(discountType)) {
                                    ivSaveTag2.setVisibility(View.VISIBLE);
                                } else {
                                    ivSaveTag2.setVisibility(View.GONE);
                                }
                                tvMonth2.setText(skuDesc);
                                tvMonthMoney2.setText("" + discountPrice);
                                tvMonthOldmoney2.setText("¥" + skuPrice);
                                tvMonthSavemoney2.setText("立省" + money);
                                break;
                            case 2:
                                if ("intentionUser".equals(discountType)) {
                                    ivSaveTag3.setVisibility(View.VISIBLE);
                                } else {
                                    ivSaveTag3.setVisibility(View.GONE);
                                }
                                tvMonth3.setText(skuDesc);
                                tvMonthMoney3.setText("" + discountPrice);
                                tvMonthOldmoney3.setText("¥" + skuPrice);
                                tvMonthSavemoney3.setText("立省" + money);
                                break;
                        }
                    }
                }
            }
        });
        // Fills the benefit title and both benefit lists. When the response fails, only a toast
        // with the server message is shown.
        viewDelegate.getDic().observe(this, new Observer<ApiResponse<VipDicBean>>() {
            @Override
            public void onChanged(ApiResponse<VipDicBean> response) {
                if (response.isSuccess()) {
                    VipDicBean data = response.getData();
                    tvEquityTitle.setText(data.getMemberDescInfo().getTopTitle());
                    vipEquity1Adapter.setNewData(data.getMemberDescInfo().getGiftDesc());
                    // The click listener is set again on every successful response, replacing the
                    // previous one. It reads the tapped item from the adapter's current data, so
                    // it always matches the newest list.
                    vipEquity1Adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            new AskConfirmDialog(mContext,
                                    ((VipDicBean.MemberDescInfoDTO.GiftDescDTO) vipEquity1Adapter.getData().get(position)).getDetailDesc().getTitle(),
                                    ((VipDicBean.MemberDescInfoDTO.GiftDescDTO) vipEquity1Adapter.getData().get(position)).getDetailDesc().getDesc()).show();
                        }
                    });
                    // vipEquity2Adapter is created in the rvViewCenter layout callback, which
                    // shows the kept list if it comes later.
                    prizeDesc = data.getMemberDescInfo().getPrizeDesc();
                    if (vipEquity2Adapter != null) {
                        vipEquity2Adapter.setNewData(prizeDesc);
                    }
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }
        });

        // Ties the banner to this activity's lifecycle. The pages auto-advance every 2000 ms with
        // a 500 ms scroll, and the indicators are 5 dp dots.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(new OpenVipAdapter(mContext))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)
                .setIndicatorMargin(0, 0, 0, 4)
                .setIndicatorHeight(AbScreenUtils.dp2px(mContext, 5.0F))
                .setIndicatorSliderWidth(AbScreenUtils.dp2px(mContext, 5.0F), AbScreenUtils.dp2px(mContext, 5.0F))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // The swipe event is sent only when user info is present, and it carries
                        // the user id, nickname and phone.
                        if (Global.getUserInfoBean() != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("User_id", Global.getUserInfoBean().getUserId());
                            map.put("User_name", Global.getUserInfoBean().getNickName());
                            map.put("User_phone", Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(mContext, "mission_banner_slides", map);

                            JSONObject zhuInfo = new JSONObject();
                        }
                    }
                })
                .setIndicatorSliderColor(getResources().getColor(R.color.gray_80_ffff), getResources().getColor(R.color.white))
                .create();
        // The banner contents come from the "member" activity list. activiObserver shows or hides
        // the banner depending on the result.
        taskViewDelegate.getActiviList("member", "1").observe(this, activiObserver);
    }

    /**
     * Marks one plan card as selected and the other two as unselected, sets the matching text
     * colours, then stores the index and shows that SKU's discounted price in the pay bar. Indices
     * other than 0, 1 and 2 skip the styling but are still stored and looked up in data.
     */
    private void setSelectMonth(int position) {
        switch (position){
            case 0:
                llMonth1.setSelected(true);
                llMonth2.setSelected(false);
                llMonth3.setSelected(false);
                tvMonth1.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthMoney1.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthSavemoney1.setTextColor(getResources().getColor(R.color.white));

                tvMonth2.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney2.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney2.setTextColor(getResources().getColor(R.color.gray_8784));

                tvMonth3.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney3.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney3.setTextColor(getResources().getColor(R.color.gray_8784));
                break;
            case 1:
                llMonth1.setSelected(false);
                llMonth2.setSelected(true);
                llMonth3.setSelected(false);
                tvMonth2.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthMoney2.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthSavemoney2.setTextColor(getResources().getColor(R.color.white));

                tvMonth1.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney1.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney1.setTextColor(getResources().getColor(R.color.gray_8784));

                tvMonth3.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney3.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney3.setTextColor(getResources().getColor(R.color.gray_8784));
                break;
            case 2:
                llMonth1.setSelected(false);
                llMonth2.setSelected(false);
                llMonth3.setSelected(true);
                tvMonth3.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthMoney3.setTextColor(getResources().getColor(R.color.vip_money_select_color));
                tvMonthSavemoney3.setTextColor(getResources().getColor(R.color.white));

                tvMonth2.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney2.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney2.setTextColor(getResources().getColor(R.color.gray_8784));

                tvMonth1.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthMoney1.setTextColor(getResources().getColor(R.color.vip_money_unselect_color));
                tvMonthSavemoney1.setTextColor(getResources().getColor(R.color.gray_8784));
                break;
        }
        // pay reads this index later, so it must always point at an existing entry in data.
        this.position=position;
        // Cents to yuan, so a discountPrice of 1990 shows as "¥19.9".
        double discountPrice = data.get(position).getDiscountPrice().intValue() / 100.0;
        tvPayMoney.setText("¥" + discountPrice);
    }

    /**
     * Built when the activity is constructed, so it already exists when initData registers it. It
     * hides the progress dialog whether the request succeeded or not.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        ProgressDialog.hide();
        // A failed request and a null list both hide the banner, just as an empty list does in
        // setTutorial.
        if (response.isSuccess() && response.getData() != null) {
            setTutorial(response.getData());
        } else {
            mViewPager.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the banner for an empty list. Otherwise it shows at most eight pages: with 10 entries,
     * only indices 0 through 7 are shown.
     */
    private void setTutorial(List<ActiviBean> tutorialBean) {
        if (tutorialBean.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            if (tutorialBean.size() > 8) {
                mViewPager.refreshData(tutorialBean.subList(0, 8));
            } else {
                mViewPager.refreshData(tutorialBean);
            }
            // Every non-empty refresh moves the banner to index 1.
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Replaces every paint flag with 0, which clears anti-aliasing as well as the strike-through.
     */
    private void cancelLine(TextView textView) {
        textView.getPaint().setFlags(0);
    }

    private void setMedilLine(TextView textView) {
        // Sets the flags outright rather than adding to them, so any other flags on the paint are
        // dropped and only strike-through and anti-aliasing remain.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void startWeb(String linkUrl) {
        CommonUtil.startWeb(this, linkUrl);
    }

    /**
     * Index of the selected plan card. It starts at 0, setSelectMonth updates it, and pay reads
     * it.
     */
    int position = 0;
}

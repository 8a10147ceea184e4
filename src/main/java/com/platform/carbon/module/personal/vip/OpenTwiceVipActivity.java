/*
 * Shows the membership renewal screen for a logged-in user and turns the chosen plan into a
 * payment dialog. initView binds the views and builds the two equity lists, initListener wires the
 * plan cards, pay button and links, and initData fills the screen from four LiveData sources: plan
 * SKUs, membership expiry, equity descriptions and banner activities. The plan cards, the pay
 * total and pay() share the data list and the position index, which setSelectMonth keeps in step.
 * Paying needs both the parsed expiry in date and a checked protocol box, so it stays inert until
 * the membership-state response has arrived.
 */
package com.platform.carbon.module.personal.vip;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.platform.carbon.function.WebActivityStartConstructor;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//再次开通会员
public class OpenTwiceVipActivity extends BaseActivity {

    private RelativeLayout llTitle;
    private ImageView ivLeft;
    private TextView tvHistory;
    private ImageView ivHistory;
    private TextView tvTime;
    private ImageView tvTop;

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvMonth1;
    private TextView tvMonthMoney1;
    private TextView tvMonthOldmoney1;
    private TextView tvMonthSavemoney1;
    private TextView tvMonth2;
    private TextView tvMonthMoney2;
    private TextView tvMonthOldmoney2;
    private TextView tvMonthSavemoney2;
    private TextView tvMonth3;
    /**
     * Banner of activity pages, configured in initData and filled by setTutorial; it is hidden
     * when the activity request fails or returns nothing.
     */
    private BannerViewPager<ActiviBean> mViewPager;
    private TextView tvMonthMoney3;
    private TextView tvMonthOldmoney3;
    private TextView tvMonthSavemoney3;
    private ImageView ivSaveTag3;
    private LinearLayout llPay;
    private TextView tvPayMoney;
    private LinearLayout rlProtocol;
    private AppCompatCheckBox cbUserProtocol;
    private TextView tvUserProtocol;
    private LinearLayout llMonth3;
    private LinearLayout llMonth1;
    private LinearLayout llMonth2;
    private TextView tvEquityTitle;
    private RecyclerView rvViewTop;

    private TaskViewDelegate taskViewDelegate;
    /**
     * Membership expiry, null until the memState response is handled; pay() does nothing while it
     * is null and otherwise passes its millisecond time to the payment dialog.
     */
    Date date;

    VipEquity1Adapter vipEquity1Adapter;
    /**
     * Created only after rvViewCenter has been laid out, because its constructor needs that list's
     * measured width.
     */
    VipEquity2Adapter vipEquity2Adapter;
    private RecyclerView rvViewCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView runs, since every findViewById call there
        // reads from it.
        setContentView(R.layout.activity_open_twice_vip);
        if (!Global.isLogin()){
            // finish() only schedules the close, so the rest of onCreate still runs for a
            // logged-out user.
            finish();
        }
        // Lets the content draw under the status bar, which the custom title bar in the layout
        // sits beside.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }
    @Override
    public void initView() {
        super.initView();


        llTitle = (RelativeLayout) findViewById(R.id.ll_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        ivHistory = (ImageView) findViewById(R.id.iv_history);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTop = (ImageView) findViewById(R.id.tv_top);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMonth1 = (TextView) findViewById(R.id.tv_month1);
        tvMonthMoney1 = (TextView) findViewById(R.id.tv_month_money1);
        tvMonthOldmoney1 = (TextView) findViewById(R.id.tv_month_oldmoney1);
        tvMonthSavemoney1 = (TextView) findViewById(R.id.tv_month_savemoney1);
        tvMonth2 = (TextView) findViewById(R.id.tv_month2);
        tvMonthMoney2 = (TextView) findViewById(R.id.tv_month_money2);
        tvMonthOldmoney2 = (TextView) findViewById(R.id.tv_month_oldmoney2);
        tvMonthSavemoney2 = (TextView) findViewById(R.id.tv_month_savemoney2);
        tvMonth3 = (TextView) findViewById(R.id.tv_month3);
        mViewPager = (BannerViewPager) findViewById(R.id.banner_view);
        tvMonthMoney3 = (TextView) findViewById(R.id.tv_month_money3);
        tvMonthOldmoney3 = (TextView) findViewById(R.id.tv_month_oldmoney3);
        tvMonthSavemoney3 = (TextView) findViewById(R.id.tv_month_savemoney3);
        ivSaveTag3 = (ImageView) findViewById(R.id.iv_save_tag3);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        rlProtocol = (LinearLayout) findViewById(R.id.rl_protocol);
        cbUserProtocol = (AppCompatCheckBox) findViewById(R.id.cb_user_protocol);
        tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        llMonth3 = (LinearLayout) findViewById(R.id.ll_month3);
        llMonth1 = (LinearLayout) findViewById(R.id.ll_month1);
        llMonth2 = (LinearLayout) findViewById(R.id.ll_month2);
        tvEquityTitle = (TextView) findViewById(R.id.tv_equity_title);
        rvViewTop = (RecyclerView) findViewById(R.id.rv_view_top);
        // The top equity list scrolls horizontally and is empty until the dictionary response
        // supplies gift descriptions.
        vipEquity1Adapter=new VipEquity1Adapter(mContext);
        LinearLayoutManager mRlVideoLayoutManager = new LinearLayoutManager(mContext);
        mRlVideoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvViewTop.setLayoutManager(mRlVideoLayoutManager);
        rvViewTop.setAdapter(vipEquity1Adapter);


        rvViewCenter = (RecyclerView) findViewById(R.id.rv_view_center);
        // The width of rvViewCenter is zero before the first layout pass, so the adapter is built
        // inside a global-layout callback once a real width exists.
        rvViewCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //每次布局有变化就会调用，要判断一下，不然容易卡顿
                if (!isInit) {
                        vipEquity2Adapter=new VipEquity2Adapter(mContext,rvViewCenter.getWidth());
                        LinearLayoutManager mRlVideoLayoutManager = new LinearLayoutManager(mContext);
                        mRlVideoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvViewCenter.setLayoutManager(mRlVideoLayoutManager);
                        rvViewCenter.setAdapter(vipEquity2Adapter);
                        // the benefits may have arrived before this first layout
                        if (prizeDesc != null) {
                            vipEquity2Adapter.setNewData(prizeDesc);
                        }
                }
                // The flag and the listener removal below together keep the adapter from being
                // rebuilt on later layout passes.
                isInit = true;
                //解除监听
                rvViewCenter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
    /**
     * Set to true by the first onGlobalLayout call on rvViewCenter.
     */
    boolean isInit = false;
    /** Benefits from the dictionary, kept until the adapter exists. */
    List<VipDicBean.PrizeDescDTO> prizeDesc;
    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(view -> finish());
        // Cards one, two and three map to indexes 0, 1 and 2 of the SKU list; each tap records an
        // analytics event and then selects that index.
        llMonth1.setOnClickListener(view -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_立即续费_1月规格_点击", jsonObject);
            setSelectMonth(0);});
        llMonth2.setOnClickListener(view -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_立即续费_3月规格_点击", jsonObject);

            setSelectMonth(1);});
        llMonth3.setOnClickListener(view -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_立即续费_12月规格_点击", jsonObject);
            setSelectMonth(2);});


        llPay.setOnClickListener(view -> {
            // Payment starts only with the protocol box checked; otherwise the dialog's confirm
            // button only ticks the box, and the user must tap pay again.
            if (cbUserProtocol.isChecked()) {
                JSONObject jsonObject = new JSONObject();
                ZhugeSDK.getInstance().track(mContext, "我的_会员中心_立即续费_立即续费按钮_点击", jsonObject);
                pay();
            }else {
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        cbUserProtocol.setChecked(true);
                    }
                },"开通请阅读\n《示例省钱会员服务协议》","","取消","确认").show();
            }
        });
        // Opens the membership service agreement in the shared web page screen.
        tvUserProtocol.setOnClickListener(view -> startWeb("https://cdn.app.example/file/h5/SaveMoneyAgreement.html"));
        ivHistory.setOnClickListener(view -> {
            JSONObject jsonObject = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_开通记录_点击", jsonObject);
            // Opens the purchase-history page through WebActivityStartConstructor with a request
            // value of 1.
            WebActivityStartConstructor.start((Activity) mContext, "https://cdn.app.example/file/h5/saveMoneyCard/#/",1);
        });
    }

    /**
     * Replaced wholesale by each memSku response; position indexes into it, so the selected index
     * must exist in the current list.
     */
    List<MemSkuBean> data = new ArrayList<>();
    /**
     * Hands the dialog the selected SKU's raw discount price, id, SKU value as text, raw list
     * price and the expiry time in milliseconds; the prices are passed in the same hundredths
     * units the screen divides by 100 for display.
     */
    private void pay() {
        if (date != null){
            new CnyPayDialog(mContext, data.get(position).getDiscountPrice(),data.get(position).getId(),OpenTwiceVipActivity.this,data.get(position).getSkuValue().toString(),data.get(position).getSkuPrice(),date.getTime()).show();

        }
    }
    private UserExtraInfoViewDelegate viewDelegate;
    @Override
    public void initData() {
        super.initData();

        // Both view models are scoped to this activity, so they outlive configuration changes
        // together with it.
        taskViewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        // Original prices on all three cards are drawn struck through to set them off from the
        // discounted price.
        setMedilLine(tvMonthOldmoney1);
        setMedilLine(tvMonthOldmoney2);
        setMedilLine(tvMonthOldmoney3);
        // Header avatar and nickname come from the cached login user, not from any of the
        // responses below.
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        String image = userInfoBean.getImage();
        Glide.with(ivHead).load(image).apply(GlideOptions.avatarOptions()).into(ivHead);
        tvName.setText(userInfoBean.getNickName());
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        // On success the list is swapped in and plan 0 is selected first, which colours the cards
        // and sets the pay total before the card texts are written.
        viewDelegate.memSku().observe(this, response -> {
            if (response.isSuccess()) {
                data.clear();
                data = response.getData();
                setSelectMonth(0);
                // Only the first three SKUs have cards; any further entries stay in data but are
                // never shown or selectable.
                for (int i = 0; i < response.getData().size(); i++) {

                    MemSkuBean bean = data.get(i);
                    String skuDesc = bean.getSkuDesc();
                    // Server amounts are in hundredths; for example a discount price of 2000 and a
                    // list price of 3000 give 20.0 and 30.0, so the card reads 20.0, ¥30.0 and a
                    // saving of 10.0.
                    double discountPrice = bean.getDiscountPrice() / 100.0;
                    double skuPrice = bean.getSkuPrice() / 100.0;
                    double saveMoney = skuPrice - discountPrice;
                    if (i == 0) {
                        tvMonth1.setText(skuDesc);
                        tvMonthMoney1.setText(discountPrice+"");
                        tvMonthOldmoney1.setText("¥" + skuPrice);
                        tvMonthSavemoney1.setText("立省" + saveMoney);

                    } else if (i == 1) {
                        tvMonth2.setText(skuDesc);
                        tvMonthMoney2.setText(discountPrice+"");
                        tvMonthOldmoney2.setText("¥" + skuPrice);
                        tvMonthSavemoney2.setText("立省" + saveMoney);

                    } else if (i == 2) {
                        tvMonth3.setText(skuDesc);
                        tvMonthMoney3.setText(discountPrice+"");
                        tvMonthOldmoney3.setText("¥" + skuPrice);
                        tvMonthSavemoney3.setText("立省" + saveMoney);

                    }

                }


            }
        });
        viewDelegate.memState().observe(this, response -> {
            if (response.isSuccess()) {
                // The first pattern reads the server's expiry string and the second renders it as
                // a year-month-day label for the header.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //确定日期格式
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
                // Set to the current time before parsing, so if the server string does not match
                // the pattern, both the label and pay() use now.
                date= new Date();
                try {
                    date = simpleDateFormat.parse(response.getData().getMemberExpireTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvTime.setText("有效期至"+simpleDateFormat1.format(date));
            }
        });
        // The dictionary response supplies the equity section title, the gift list for the top row
        // and the prize list for the centre row.
        viewDelegate.getDic().observe(this, response -> {
            if (response.isSuccess()) {
                VipDicBean data = response.getData();
                tvEquityTitle.setText(data.getMemberDescInfo().getTopTitle());
                vipEquity1Adapter.setNewData(data.getMemberDescInfo().getGiftDesc());
                // The click listener is set again on every successful response; each tap shows the
                // tapped gift's detail title and description in a confirm dialog.
                vipEquity1Adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        new AskConfirmDialog(mContext,vipEquity1Adapter.getData().get(position).getDetailDesc().getTitle(),vipEquity1Adapter.getData().get(position).getDetailDesc().getDesc()).show();
                    }
                });
                prizeDesc = data.getMemberDescInfo().getPrizeDesc();
                if (vipEquity2Adapter != null) {
                    vipEquity2Adapter.setNewData(prizeDesc);
                }


            } else {
                ToastUtils.showShort(response.getMessage());
            }
        });
        // The banner follows this activity's lifecycle, scrolls each page in 500 ms and
        // auto-advances every 2000 ms, with 5 dp indicator dots 4 px above the bottom.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(new OpenVipAdapter(mContext))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)
                .setIndicatorMargin(0, 0, 0, 4)
                .setIndicatorHeight(AbScreenUtils.dp2px(mContext, 5))
                .setIndicatorSliderWidth(AbScreenUtils.dp2px(mContext, 5), AbScreenUtils.dp2px(mContext, 5))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Each shown banner page sends an analytics event carrying the user's id,
                        // nickname and phone, skipped when no user info is cached.
                        if (Global.getUserInfoBean()!=null){
                            Map<String,Object> map = new HashMap<>();
                            map.put("User_id",Global.getUserInfoBean().getUserId());
                            map.put("User_name",Global.getUserInfoBean().getNickName());
                            map.put("User_phone",Global.getUserInfoBean().getPhone());
                            MobclickAgent.onEventObject(mContext,"mission_banner_slides",map);
                            JSONObject jsonObject = new JSONObject();
                        }
                    }
                })
                .setIndicatorSliderColor(getResources().getColor(R.color.gray_80_ffff), getResources().getColor(R.color.white))
                .create();
        // Requests the banner activities of type member with argument 1; the result goes to
        // activiObserver, which shows or hides the banner.
        taskViewDelegate.getActiviList("member","1").observe(this, activiObserver);

    }

    /**
     * Index of the selected plan in data, starting at 0 and changed only by setSelectMonth.
     */
    int position = 0;

    /**
     * Highlights card i, greys out the other two, records i in position and shows that SKU's
     * discounted price as the pay total; for example i equal to 1 with a discount price of 5990
     * shows ¥59.9.
     */
    private void setSelectMonth(int i) {
        if (i >= data.size()) {
            return;
        }
        switch (i) {
            case 0://1月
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
            case 1://3月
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
            case 2://12月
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
        // Must be updated here, since pay() reads the chosen SKU through position rather than from
        // the card views.
        position = i;
        double discountPrice =data.get(i).getDiscountPrice() / 100.0;
        tvPayMoney.setText("¥" + discountPrice);

    }

    /**
     * Hides any shown progress dialog first, then hides the banner on failure or a null list and
     * otherwise hands the list to setTutorial.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        ProgressDialog.hide();
        if (!response.isSuccess() || response.getData() == null) {
            mViewPager.setVisibility(View.GONE);
        } else {
            setTutorial(response.getData());
        }
    };

    /**
     * An empty list hides the banner; otherwise it is shown with at most the first eight
     * activities.
     */
    private void setTutorial(List<ActiviBean> bootstrapBeans) {
        if (bootstrapBeans.size() == 0) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            // at most 8 banner pages are shown
            if (bootstrapBeans.size() > 8) {
                // subList passes a view of the first eight entries, so a list of 10 activities
                // shows pages 0 to 7.
                mViewPager.refreshData(bootstrapBeans.subList(0, 8));
            } else {
                mViewPager.refreshData(bootstrapBeans);
            }
            // Starts on index 1 rather than 0 once the pages are loaded.
            mViewPager.setCurrentItem(1);
        }
    }

    //取消删除线
    private void cancelLine(TextView textView) {
        // Setting the flags to 0 clears every paint flag, anti-aliasing included, not just the
        // strike-through.
        textView.getPaint().setFlags(0);
    }

    //添加删除线
    private void setMedilLine(TextView textView) {
        // Replaces the paint flags outright, so anti-aliasing is set again here alongside the
        // strike-through.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void startWeb(String linkUrl) {
        // The link opens through the shared helper with this activity as the launching context.
        CommonUtil.startWeb(this, linkUrl);
    }
}

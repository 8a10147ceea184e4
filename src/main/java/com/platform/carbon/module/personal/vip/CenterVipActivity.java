/*
 * Shows the signed-in member's VIP center: avatar, nickname, expiry date, money saved, a
 * horizontal row of benefit descriptions and a paged list of prizes the member can claim. Prize
 * pages come from memInfo on the UserExtraInfoViewDelegate through getList, driven by the page
 * field. The first page replaces the list and refreshes the header, while later pages append.
 * Claiming a prize calls getPrize, which on success reloads from page 0. A pay result passed with
 * the "open" extra shows a result dialog and asks MainViewDelegate to reload the user info.
 */
package com.platform.carbon.module.personal.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CenterVipAdapter;
import com.platform.carbon.adapter.VipCenterEquity2Adapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MemInfoBean;
import com.platform.carbon.bean.VipDicBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.dialog.VipPayResultDialog;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.main.MainViewDelegate;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CenterVipActivity extends BaseActivity {

    /**
     * page is the zero-based page index sent to memInfo with a page size of 10; count is not read
     * by the code shown.
     */
    int page = 0, count = 0;
    private UserExtraInfoViewDelegate viewDelegate;
    private RecyclerView rcView;
    CenterVipAdapter adapter;
    VipCenterEquity2Adapter vipEquity2Adapter;
    private RecyclerView rvViewCenter;
    private RelativeLayout llTitle;
    private ImageView ivLeft, ivHead, ivHistory;
    private TextView tvName, tvHistory, tvTime, tvSaveMoney, tvOpenVip, tvOver;
    private MainViewDelegate mainViewDelegate;
    private ImageView tvTop;
    /**
     * Set after the first global layout of rvViewCenter so the benefit adapter and getDic run only
     * once.
     */
    boolean isInit = false;
    /**
     * Holds the rows last set on the adapter for page 0, and item clicks index into it by
     * position. It is replaced only on page 0, so rows appended by later pages are not in it.
     */
    List<MemInfoBean.MemberPrizeInfoListDTO> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_vip);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();

        JSONObject object = new JSONObject();
        ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_PV", object);

        UserInfoBean userInfoBean = Global.getUserInfoBean();

        String head = userInfoBean.getImage();
        Glide.with(ivHead).load(head)
                .apply(GlideOptions.avatarOptions())
                .into(ivHead);

        tvName.setText(userInfoBean.getNickName());

        // Assumes Global.getUserInfoBean() returns a non-null user, since its image and nickname
        // are read above without a check.
        boolean isOpen = getIntent().getBooleanExtra("open", false);
        mainViewDelegate = ViewModelProviders.of(this).get(MainViewDelegate.class);
        if (isOpen) {
            new VipPayResultDialog(mContext).show();
            mainViewDelegate.refreshUserInfo();

        }
    }

    /**
     * Handles a pay result arriving while this activity is already open. It reloads the user info
     * and the prize list without resetting page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isOpen = intent.getBooleanExtra("open", false);
        if (isOpen) {
            new VipPayResultDialog(mContext).show();
            mainViewDelegate.refreshUserInfo();
            getList();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page before getList makes every return to the screen reload the first page and
        // replace the list.
        page = 0;
        getList();
    }

    @Override
    public void initView() {
        super.initView();
        llTitle = findViewById(R.id.ll_title);
        ivLeft = findViewById(R.id.iv_left);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        tvHistory = findViewById(R.id.tv_history);
        tvSaveMoney = findViewById(R.id.tv_save_money);
        ivHistory = findViewById(R.id.iv_history);
        tvTop = findViewById(R.id.tv_top);
        tvOpenVip = findViewById(R.id.tv_open_vip);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvOver = findViewById(R.id.tv_over);
        rcView = findViewById(R.id.rc_view);
        adapter = new CenterVipAdapter(mContext, new CenterVipAdapter.OnItemClick() {
            @Override
            public void onItemClick(boolean isWhat, int position) {
                if (isWhat) {
                    // When isWhat is true, a click only flips the item's down flag and redraws all
                    // rows.
                    list.get(position).setDown(!list.get(position).isDown());
                    adapter.notifyDataSetChanged();
                } else {
                    MemInfoBean.MemberPrizeInfoListDTO vo = list.get(position);
                    String type = vo.getPrizeStatus();
                    // Maps the status string to an int: "00"→0, "01"→1, "02"→2, and anything else
                    // stays -1. A null status would throw in the string switch.
                    int a = -1;
                    switch (type) {
                        case "00":
                            a = 0;
                            break;
                        case "01":
                            a = 1;
                            break;
                        case "02":
                            a = 2;
                            break;
                    }
                    switch (a) {
                        case 0:
                            //可领取
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            try {
                                // If the start time fails to parse, date keeps the moment it was
                                // created, so the claim check compares against roughly the current
                                // time.
                                date = simpleDateFormat.parse(vo.getStartTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The claim runs only once the start time has passed. For example, a
                            // start of "2030-01-01 00:00:00" is still in the future, so nothing
                            // happens.
                            if (System.currentTimeMillis() > date.getTime()) {
                                getPrize(vo.getId());
                                // The tracking event is chosen by whether the prize name contains
                                // the substring "地铁". A null name falls through to the other
                                // event.
                                if (vo.getPrizeName()!=null&&vo.getPrizeName().contains("地铁")) {
                                    JSONObject object = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_地铁券领取_点击", object);
                                } else {
                                    JSONObject object = new JSONObject();
                                    ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_话费抵扣券领取_点击", object);
                                }
                            }
                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                    }
                }
            }
        });
        // Pull-to-refresh is off, so only load-more on scroll drives paging here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances to the next page of 10, and getList appends the result to the adapter.
                page++;
                getList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getList();
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        rcView.setAdapter(adapter);
        rvViewCenter = findViewById(R.id.rv_view_center);
        // Waits for the first layout pass so rvViewCenter has a measured width to hand to
        // VipCenterEquity2Adapter.
        rvViewCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isInit) {
                    vipEquity2Adapter = new VipCenterEquity2Adapter(mContext, rvViewCenter.getWidth());

                    LinearLayoutManager layout = new LinearLayoutManager(mContext);
                    layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvViewCenter.setLayoutManager(layout);
                    rvViewCenter.setAdapter(vipEquity2Adapter);
                    getDic();
                }
                isInit = true;
                // The listener removes itself after the first callback, and isInit also blocks a
                // second setup.
                rvViewCenter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    @Override
    public void initData() {
        super.initData();
        // viewDelegate is assigned here, so getList, getDic and getPrize need initData to have run
        // first.
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        getList();
    }

    /**
     * Replaces the benefit row with the prize descriptions from the dictionary, or shows the
     * server message on failure.
     */
    private void getDic() {
        viewDelegate.getDic().observe(this, response -> {
            if (response.isSuccess()) {
                VipDicBean vipDicBean = response.getData();
                vipEquity2Adapter.setNewData(vipDicBean.getMemberDescInfo().getPrizeDesc());
            } else {
                ToastUtils.showShort(response.getMessage());
            }
        });
    }

    /**
     * On a successful claim, the returned data is shown as a toast and the list reloads from page
     * 0 so the prize's new status appears.
     */
    private void getPrize(String id) {
        viewDelegate.memDrawPrize(id).observe(this, response -> {
            if (response.isSuccess()) {
                ToastUtil.showText(mContext, response.getData());
                page = 0;
                getList();
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }


    /**
     * Requests page `page` with 10 items per page. finishLoad runs first on every response, so the
     * loading indicators stop whether or not the call succeeded.
     */
    private void getList() {
        final int requestPage = page;
        viewDelegate.memInfo(requestPage, 10).observe(this, response -> {
            finishLoad();
            if (!response.isSuccess() && requestPage > 0 && page == requestPage) {
                page--;
            }
            if (response.isSuccess()) {
                // Only the first page refreshes the header fields and replaces the list. Later
                // pages just append.
                if (requestPage == 0) {
                    if (response.getData().getMemberSavedMoney() != null) {
                        // The saved amount is in hundredths. For example, "1250" becomes 12.5 and
                        // is shown as "已省12.5元".
                        tvSaveMoney.setText("已省" + (Double.parseDouble(response.getData().getMemberSavedMoney()) / 100) + "元");
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date = new Date();
                    try {
                        // A parse failure leaves date at the current time, so the expiry text
                        // shows today's date and the hint becomes visible.
                        date = simpleDateFormat.parse(response.getData().getExpireTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvTime.setText("有效期至" + simpleDateFormat1.format(date));
                    // show the expiry hint within two days of the expiry time
                    if (System.currentTimeMillis() + 172800000 > date.getTime()) {
                        tvOver.setVisibility(View.VISIBLE);
                    } else {
                        tvOver.setVisibility(View.GONE);
                    }
                    list = response.getData().getMemberPrizeInfoList();
                    adapter.setNewData(list);

                } else {
                    adapter.addData(response.getData().getMemberPrizeInfoList());
                }
                // An empty or null page means the end of the list, so load-more is switched to its
                // no-more-data state.
                if (response == null || response.getData().getMemberPrizeInfoList() == null || response.getData().getMemberPrizeInfoList().size() <= 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // A page shorter than the requested 10 is taken as the last one. For example,
                    // 7 items ends paging, while exactly 10 re-enables load-more.
                    if (response.getData().getMemberPrizeInfoList().size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                }
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(v -> {
            finish();
        });
        tvOpenVip.setOnClickListener(v -> {
            JSONObject object = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_立即续费_点击", object);
            startActivity(new Intent(mContext, OpenTwiceVipActivity.class));
        });
        ivHistory.setOnClickListener(v -> {
            JSONObject object = new JSONObject();
            ZhugeSDK.getInstance().track(mContext, "我的_会员中心_已开通_开通记录_点击", object);
            // Opens the record page in the in-app web activity, passing 1 as its third argument.
            WebActivityStartConstructor.start((Activity) mContext, "https://h5.example/file/h5/saveMoneyCard/#/", 1);
        });
    }

    /**
     * Returns true when the list cannot scroll further down, and false for a null view.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // 手指不能向上滑动了
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Stops both the refresh and the load-more animations, so it is safe to call whichever one was
     * active.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

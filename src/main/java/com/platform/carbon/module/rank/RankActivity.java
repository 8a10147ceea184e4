/*
 * Shows an energy ranking page for one owner taken from the launching intent: a header built from
 * a single leaderboard entry, plus a list of entries below it. onCreate reads the "data" and
 * "categoryType" extras, and initV binds the views, wires the day/all radio buttons and the
 * convert link, and fires the first load. Every load goes through refreshData, which hides the
 * header, shows a progress dialog and asks RankViewDelegate for the page; rankObserver then hides
 * the dialog and fills the header and list. typeDayCheck, companyId, rankType and categoryType are
 * the state shared between the toggles and each request, and tapping a row opens RankActivity2
 * with that row's entry.
 */
package com.platform.carbon.module.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.clib.utils.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends BaseActivity {

    private ConstraintLayout rootView;
    private ImageView ivBgTop;
    private ImageView icBack;
    private View locationFlag;
    private Guideline guideLineDivider;
    private TextView tvEnergyHint;
    private LinearLayout layoutBalanceEnergy;
    private TextView tvEnergyConvert;
    private RadioButton rbCheckerTimeDay;
    private RadioButton rbCheckerTimeAll;
    private TextView tvRankData;
    private RecyclerView recyclerView;
    View footView;
    TextView tvNodata;
    private TextView tvRankListTitle;
    private LayoutInflater inflater;
    private RankViewDelegate viewDelegate;
    private TextView tvName;
    private RankListAdapter adapter;
    LinearLayout llNodata;
    ImageView ivNoItem;
    private RelativeLayout rlNum;

    EnergyRankBean data;

    private boolean typeDayCheck = true;
    int rankType = 0;
    long companyId = 0;

    List<EnergyRankBean> rankList;
    private String categoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // The status bar colour is only overridden on API levels 21 and 22; other levels keep the
        // theme's colour.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        // The intent must carry a Serializable "data" entry, because its owner id is read right
        // away. That id becomes companyId for every ranking request from this screen.
        data = (EnergyRankBean) getIntent().getSerializableExtra("data");
        companyId = data.getOwnerId();
        categoryType = getIntent().getStringExtra("categoryType");
        initV();
        // Rows map to rankList by position. This holds because the list only becomes visible after
        // rankList has been handed to the adapter. The chosen entry and the same categoryType are
        // passed on to RankActivity2.
        adapter.setOnItemClick(new RankListAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mContext, RankActivity2.class);
                intent.putExtra("data", rankList.get(position));
                intent.putExtra("categoryType", categoryType);
                startActivity(intent);
            }
        });
    }

    private void initV() {
        rootView = (ConstraintLayout) findViewById(R.id.root_view);
        ivBgTop = (ImageView) findViewById(R.id.iv_bg_top);
        icBack = (ImageView) findViewById(R.id.ic_back);
        locationFlag = (View) findViewById(R.id.location_flag);
        guideLineDivider = (Guideline) findViewById(R.id.guide_line_divider);
        tvEnergyHint = (TextView) findViewById(R.id.tv_energy_hint);
        layoutBalanceEnergy = (LinearLayout) findViewById(R.id.layout_balance_energy);
        tvEnergyConvert = (TextView) findViewById(R.id.tv_energy_convert);
        rbCheckerTimeDay = (RadioButton) findViewById(R.id.rb_checker_time_day);
        rbCheckerTimeAll = (RadioButton) findViewById(R.id.rb_checker_time_all);
        tvRankListTitle = (TextView) findViewById(R.id.tv_rank_list_title);
        tvRankData = (TextView) findViewById(R.id.tv_rank_data);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNodata = (TextView) findViewById(R.id.tv_no_item);
        llNodata = (LinearLayout) findViewById(R.id.layout_no_item);
        rlNum = findViewById(R.id.rl_num);
        footView = findViewById(R.id.ll_foot);
        ivNoItem = (ImageView) findViewById(R.id.iv_no_item);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNodata.setText("暂无排名数据");
        icBack.setOnClickListener(view -> finish());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RankListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        inflater = LayoutInflater.from(mContext);
        // Each button unchecks the other when it becomes checked. That second change arrives with
        // isChecked false and does nothing, so only one refresh runs per switch.
        rbCheckerTimeDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbCheckerTimeAll.setChecked(false);
                typeDayCheck = true;
                tvRankListTitle.setText(R.string.txt_rank_type_time_day);
                refreshData();
            }
        });
        rbCheckerTimeAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbCheckerTimeDay.setChecked(false);
                typeDayCheck = false;
                tvRankListTitle.setText(R.string.txt_rank_type_time_all);
                refreshData();
            }
        });
        // A logged-out tap goes to login and stops there. Otherwise an analytics event with the
        // user's id and phone is sent when user info exists, and the convert web page opens either
        // way.
        tvEnergyConvert.setOnClickListener(view -> {
            if (!Global.isLogin()) {
                login();
                return;
            }
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "My.exchange.click", map);
            }
            WebActivityStartConstructor.startToConvert((Activity) mContext);
        });

        // The first load uses typeDayCheck's default of true, so the first request asks for "day"
        // data.
        refreshData();
    }

    /**
     * Header views are hidden before each request, so values from the previous period never show
     * while the new page loads or when the new response lacks them. The list and empty-state views
     * are left as they were.
     */
    private void refreshData() {
        tvEnergyHint.setVisibility(View.GONE);
        tvRankData.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        layoutBalanceEnergy.setVisibility(View.GONE);
        tvEnergyConvert.setVisibility(View.GONE);
        rlNum.setVisibility(View.GONE);

        // rankType stays 0 and companyId stays the owner id from onCreate; only the period string,
        // "day" or "all", changes between requests.
        String rankDataType = typeDayCheck ? "day" : "all";
        ProgressDialog.show(mContext);
        viewDelegate.getRankPageInfo(categoryType, rankDataType, companyId, rankType).observe(this, this.rankObserver);
    }

    /**
     * Hiding the dialog comes before the early return, so a failed or empty response still removes
     * it. On that path the header stays hidden, and the list and rankList keep the previous
     * response's contents.
     */
    private Observer<ApiResponse<EnergyRankPageBean>> rankObserver = data -> {
        ProgressDialog.hide();
        if (!data.isSuccess() || data.getData() == null) {
            return;
        }
        EnergyRankPageBean rankBean = data.getData();
        EnergyRankBean mybean = rankBean.getLeaderboard();
        rankList = rankBean.getLeaderboards();
        if (mybean != null) {
            // Name, rank area and unit hint appear only when an energy unit is present; a nickname
            // without a unit stays hidden.
            if (!TextUtils.isEmpty(mybean.getEnergyUnit())) {
                tvName.setText(mybean.getNickName());
                tvName.setVisibility(View.VISIBLE);
                rlNum.setVisibility(View.VISIBLE);
                tvEnergyHint.setVisibility(View.VISIBLE);
                String text = getString(R.string.txt_rank_energy_hint_company, mybean.getEnergyUnit());
                tvEnergyHint.setText(text);
            }
            // Energy is shown as one inflated cell per character, so "1280" gives four cells
            // reading 1, 2, 8 and 0. removeAllViews keeps repeated refreshes from appending to the
            // old digits.
            if (!TextUtils.isEmpty(mybean.getEnergy())) {
                layoutBalanceEnergy.setVisibility(View.VISIBLE);
                layoutBalanceEnergy.removeAllViews();
                char[] energychars = mybean.getEnergy().toCharArray();
                for (char s : energychars) {
                    View v = inflater.inflate(R.layout.item_rank_energy_data, null, false);
                    TextView tv = v.findViewById(R.id.tv_title);
                    tv.setText(String.valueOf(s));
                    layoutBalanceEnergy.addView(v);
                }
            }
        }

        if (rankList != null && rankList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            adapter.setDataList(rankList);
            // The footer appears only for more than five entries: six rows show it, and five or
            // fewer hide it.
            if (rankList.size() > 5) {
                footView.setVisibility(View.VISIBLE);
            } else {
                footView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            footView.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
    };
}

/*
 * Shows an energy ranking screen for the category type and EnergyRankBean passed in the intent;
 * the bean's owner id scopes the request. Two radio buttons switch the interval between day and
 * all. Each switch, and the first setup in initV, calls refreshData, which hides the header views,
 * shows a progress dialog and asks RankViewDelegate for the page, observing it with rankObserver.
 * The observer hides the dialog and, only on a successful response with data, fills the header
 * (name, hint, digit cells) and either the RankListAdapter list or the empty state. The convert
 * link opens a web page for logged-in users and otherwise calls login.
 */
package com.platform.carbon.module.rank;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 排名页
 */
public class RankActivity2 extends BaseActivity {

    LinearLayout llNodata;
    ImageView ivNoItem;
    TextView tvNodata;
    private RecyclerView recyclerView;
    private RankListAdapter adapter;
    private RankViewDelegate viewDelegate;
    private LayoutInflater inflater;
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
    private TextView tvRankListTitle;
    private TextView tvRankData;
    /**
     * True selects the "day" interval and false selects "all"; the radio listeners set it before
     * they call refreshData, which reads it.
     */
    private boolean typeDayCheck = true;
    private TextView tvName;
    private RelativeLayout rlNum;
    /**
     * Shown below the list only when more than five entries arrive.
     */
    View footView;
    EnergyRankBean data;
    String categoryType;
    /**
     * Passed to the repository as rankType, which only sends it when companyId is not -1; nothing
     * in this class changes it from 1.
     */
    int rankType = 1;
    /**
     * Overwritten in onCreate with the intent bean's owner id; -1 makes the repository call the
     * endpoint that takes no companyId or rankType.
     */
    long companyId = 0;//公司id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Only API 21 and 22 get the translucent black status bar; setStatusBarColor does not
        // exist below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        // The launching intent must carry a serialized EnergyRankBean under "data", because its
        // owner id is read straight away; "categoryType" becomes the request's type.
        data = (EnergyRankBean) getIntent().getSerializableExtra("data");
        categoryType = getIntent().getStringExtra("categoryType");
        companyId = data.getOwnerId();
        initV();
    }

    private void initV() {
        rootView = (ConstraintLayout) findViewById(R.id.root_view);
        ivBgTop = (ImageView) findViewById(R.id.iv_bg_top);
        icBack = (ImageView) findViewById(R.id.ic_back);
        locationFlag = (View) findViewById(R.id.location_flag);
        guideLineDivider = (Guideline) findViewById(R.id.guide_line_divider);
        tvEnergyHint = (TextView) findViewById(R.id.tv_energy_hint);
        layoutBalanceEnergy = (LinearLayout) findViewById(R.id.layout_balance_energy);//余额
        tvEnergyConvert = (TextView) findViewById(R.id.tv_energy_convert);
        rbCheckerTimeDay = (RadioButton) findViewById(R.id.rb_checker_time_day);
        rbCheckerTimeAll = (RadioButton) findViewById(R.id.rb_checker_time_all);
        tvRankListTitle = (TextView) findViewById(R.id.tv_rank_list_title);
        tvRankData = (TextView) findViewById(R.id.tv_rank_data);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvNodata = (TextView) findViewById(R.id.tv_no_item);
        tvName = (TextView) findViewById(R.id.tv_name);
        llNodata = (LinearLayout) findViewById(R.id.layout_no_item);
        llNodata = (LinearLayout) findViewById(R.id.layout_no_item);
        rlNum = (RelativeLayout) findViewById(R.id.rl_num);
        footView = (View) findViewById(R.id.ll_foot);

        ivNoItem = (ImageView) findViewById(R.id.iv_no_item);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNodata.setText("暂无排名数据");
        icBack.setOnClickListener(v -> {
            finish();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankListAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // Obtained through ViewModelProviders, so the delegate is tied to this activity's
        // ViewModelStore and survives configuration changes.
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        inflater = LayoutInflater.from(mContext);

        // The two buttons are kept exclusive by hand. Checking one unchecks the other, whose
        // listener then fires with isChecked false and does nothing, so each switch triggers one
        // refresh.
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
        // A logged-in user gets an analytics event with id and phone, skipped when no user info
        // bean is held, and then the convert web page; anyone else is sent to login.
        tvEnergyConvert.setOnClickListener(v -> {
            if (Global.isLogin()) {
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("User_id", Global.getUserInfoBean().getUserId());
                    maps.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "My.exchange.click", maps);
                }
                WebActivityStartConstructor.startToConvert(((Activity) mContext));
            } else {
                login();
            }
        });
        // First load: typeDayCheck starts true, so the initial request uses the "day" interval.
        refreshData();

    }

    private void refreshData() {
        // Header views are hidden before every request so values from the previous interval do not
        // linger; the observer re-shows only the parts the new response fills.
        tvEnergyHint.setVisibility(View.GONE);
        tvRankData.setVisibility(View.GONE);

        layoutBalanceEnergy.setVisibility(View.GONE);
        tvEnergyConvert.setVisibility(View.GONE);

        tvName.setVisibility(View.GONE);
        rlNum.setVisibility(View.GONE);
        // This local rankType shadows the int field; the string becomes the interval argument,
        // while this.rankType supplies the numeric rank type.
        String rankType = "";
        if (typeDayCheck) {
            rankType = "day";
        } else {
            rankType = "all";
        }
        // The dialog is hidden at the top of rankObserver, on success and failure alike.
        ProgressDialog.show(mContext);
        viewDelegate.getRankPageInfo(categoryType, rankType, companyId, this.rankType).observe(this, rankObserver);
    }

    private Observer<ApiResponse<EnergyRankPageBean>> rankObserver = (ApiResponse<EnergyRankPageBean> response) -> {
        ProgressDialog.hide();
        // A failed response, or one without data, only hides the dialog: the header stays hidden
        // and the list keeps what it showed before.
        if (response.isSuccess()) {
            if (response.getData() != null) {
                // This local data shadows the field that holds the intent bean.
                EnergyRankPageBean data = response.getData();
                EnergyRankBean leaderboard = data.getLeaderboard();
                List<EnergyRankBean> leaderboardsData = data.getLeaderboards();
                if (leaderboard != null) {
                    // Name, number box and hint appear only when the entry has an energy unit,
                    // which is formatted into the hint string.
                    if (!TextUtils.isEmpty(leaderboard.getEnergyUnit())) {
                        tvName.setText(leaderboard.getNickName());
                        tvName.setVisibility(View.VISIBLE);
                        rlNum.setVisibility(View.VISIBLE);

                        tvEnergyHint.setVisibility(View.VISIBLE);
                        String currentEnergy = getString(R.string.txt_rank_energy_hint_company, leaderboard.getEnergyUnit());

                        tvEnergyHint.setText(currentEnergy);
                    }
                    if (!TextUtils.isEmpty(leaderboard.getEnergy())) {
                        layoutBalanceEnergy.setVisibility(View.VISIBLE);

                        // Cleared first so a repeated refresh replaces the cells instead of
                        // appending to them.
                        layoutBalanceEnergy.removeAllViews();
                        // Each character of the energy string gets its own cell: "1234" becomes
                        // four cells 1, 2, 3, 4, and "12.5" becomes four cells including the dot.
                        for (char word : leaderboard.getEnergy().toCharArray()) {
                            View itemEnergy = inflater.inflate(R.layout.item_rank_energy_data, null, false);
                            TextView tvWord = itemEnergy.findViewById(R.id.tv_title);
                            tvWord.setText(String.valueOf(word));
                            layoutBalanceEnergy.addView(itemEnergy);
                        }
                    }
                }
                // A null or empty list hides both the list and the footer and shows the empty
                // state prepared in initV.
                if (leaderboardsData != null && leaderboardsData.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    llNodata.setVisibility(View.GONE);
                    adapter.setDataList(leaderboardsData);
                    // Footer threshold: six entries show it, five or fewer hide it.
                    if (leaderboardsData.size() > 5) {
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        footView.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    footView.setVisibility(View.GONE);

                    llNodata.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}

/*
 * Shows the energy ranking list, which can be switched between person and company scope, between
 * two categories, and between day and all-time periods. Every switch, login change or asset
 * refresh event calls refreshData, which builds the request from the three flags and rebinds
 * rankObserver to the new result. rankObserver fills in the user's own rank, the energy digits and
 * the list, and stores the rows in rankList. In company scope, tapping a row saves its index in
 * position and looks up the user's team through myTeamObserver. That observer opens the company
 * ranking, refuses, or shows the join dialog, and joinTeamObserver reports the join result for the
 * same row.
 */
package com.platform.carbon.module.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.bean.EnergyRankPageBean;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.dialog.CompanyJoinDialog;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.event.RefreshAssetEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingActivity extends BaseActivity {

    private static final String TAG = "RankingActivity";

    /**
     * Selection state read by refreshData: true means category C rather than H, day rather than
     * all-time, and company rather than person scope. The screen starts on C, day and person.
     */
    private boolean categoryCCheck = true;
    private boolean typeDayCheck = true;
    private boolean comPanyCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers below
        // can fire only while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_rank);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private CheckBox cbEnergyCategory;
    private RadioButton rbTimeDay;
    private RadioButton rbTimeAll;
    private TextView tvEnergyHint;

    private LinearLayout layoutEnergy;
    private TextView tvEnergyConvert;

    private TextView tvRankListTitle;
    private TextView tvRankData;

    private RecyclerView recyclerView;
    private TextView tvNodata;
    ImageView ivNoItem;
    private LinearLayout llNodata;
    private RankListAdapter adapter;

    private RankViewDelegate viewDelegate;
    private LayoutInflater inflater;
    private LinearLayout llcheckPc;
    private TextView tvPerson,tvCompany;

    @Override
    public void initView() {
        cbEnergyCategory = findViewById(R.id.cb_checker_category);
        rbTimeDay = findViewById(R.id.rb_checker_time_day);
        rbTimeAll = findViewById(R.id.rb_checker_time_all);
        llcheckPc=findViewById(R.id.ll_check_pc);
        tvEnergyHint = findViewById(R.id.tv_energy_hint);
        findViewById(R.id.ic_back).setOnClickListener(v->finish());
        layoutEnergy = findViewById(R.id.layout_balance_energy);
        tvEnergyConvert = findViewById(R.id.tv_energy_convert);

        tvRankListTitle = findViewById(R.id.tv_rank_list_title);
        tvRankData = findViewById(R.id.tv_rank_data);
        recyclerView = findViewById(R.id.recycler_view);
        tvNodata = findViewById(R.id.tv_no_item);
        ivNoItem = findViewById(R.id.iv_no_item);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNodata.setText("暂无排名数据");
        llNodata = findViewById(R.id.layout_no_item);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RankListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Scoped to this activity through ViewModelProviders, so the same view model and its
        // repository are reused across configuration changes until the activity finishes.
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);

        inflater=LayoutInflater.from(mContext);
        // footView must be found here, before the first rankObserver call, because that observer
        // toggles its visibility.
        footView=findViewById(R.id.ll_foot);

        adapter.setOnItemClick(new RankListAdapter.OnItemClick() {
            @Override
            public void onClick(int pos) {


                // Signed-out taps go to login. Signed-in taps act only in company scope, where the
                // index is saved to position before the team lookup so that myTeamObserver and the
                // join dialog read the same row.
                if(Global.isLogin()) {
                    if (comPanyCheck){
                        position=pos;
                        // Each tap observes a fresh LiveData with myTeamObserver, bound to this
                        // activity's lifecycle.
                        viewDelegate.getMyTeam().observe(RankingActivity.this, myTeamObserver);
                    }
                }else {
                    login();
                }
            }
        });

        dialog=new CompanyJoinDialog(mContext,new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View view, String data) {

                // The view passed back by the dialog is kept as tvHint so that joinTeamObserver
                // can write a failed join's message into it.
                tvHint=(TextView)view;
                // Sends the code typed in the dialog to join the team owned by the tapped row's
                // owner, with -1 as the serial id.
                viewDelegate.joinTeam(data, rankList.get(position).getOwnerId(),-1).observe(RankingActivity.this, joinTeamObserver);
            }
        });
    }

    /**
     * Created once in initView. myTeamObserver shows it when the user has no team, and
     * joinTeamObserver dismisses it after a successful join.
     */
    CompanyJoinDialog dialog;
    TextView tvHint;
    int position;
    List<EnergyRankBean> rankList;
    /**
     * No team: show the join dialog. A team whose ext1 matches the tapped owner id: open that
     * company's ranking (RankActivity) with the current category. Any other team: deny with a toast.
     */
    private Observer<ApiResponse<List<MyTeamBean>>>myTeamObserver=response -> {
        if (response.isSuccess() && response.getData() != null){
            if (response.getData().size()>0){
                // Compares the tapped owner id, as a string, with ext1 of the first team returned.
                if ((rankList.get(position).getOwnerId()+"").equals(response.getData().get(0).getExt1())){
                    startActivity(new Intent(mContext,RankActivity.class).putExtra("data",rankList.get(position)).putExtra("categoryType",categoryCCheck?RankViewDelegate.CATEGORY_TYPE_C:RankViewDelegate.CATEGORY_TYPE_H));
                }else {
                    ToastUtil.showText(mContext,"您当前没有权限查看该公司");
                }
            }else {
                dialog.show();
            }
        }
    };

    private Observer<ApiResponse<JoinTeamBean>>joinTeamObserver=response -> {
        if (response.isSuccess()) {
            // If the joined company's name equals the tapped row's nickname, the toast names it
            // once; otherwise it shows nickname--company, e.g. row A joining company B reads A--B.
            // The dialog is dismissed only on success, so a failure keeps it open with the server
            // message.
            if (response.getData().getCompanyName().equals(rankList.get(position).getNickName()))
            ToastUtil.showText(mContext,"加入成功！欢迎加入"+response.getData().getCompanyName());
            else {
                ToastUtil.showText(mContext,"加入成功！欢迎加入"+rankList.get(position).getNickName()+"--"+response.getData().getCompanyName());
            }
           dialog.dismiss();
        }else {
            tvHint.setText(response.getMessage());
        }
    };

    @Override
    public void initListener() {
        super.initListener();


        llcheckPc.setOnClickListener(v -> {
            // Toggles between person and company scope; refreshData also swaps this view's
            // background to match.
            comPanyCheck=!comPanyCheck;
            refreshData();
        });

        // A checked category box selects category H and an unchecked one selects C.
        cbEnergyCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            categoryCCheck = !isChecked;
            refreshData();
        });

        // The two time buttons are kept exclusive by hand: checking one unchecks the other. Only
        // the checked event refreshes, so one switch sends one request, not two.
        rbTimeDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                rbTimeAll.setChecked(false);
                typeDayCheck = true;
                tvRankListTitle.setText(R.string.txt_rank_type_time_day);
                refreshData();
            }
        });

        rbTimeAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                rbTimeDay.setChecked(false);
                typeDayCheck = false;
                tvRankListTitle.setText(R.string.txt_rank_type_time_all);
                refreshData();
            }
        });

        // Signed-in users log an analytics click, with id and phone only when user info is loaded,
        // and then open the conversion web page. Others are sent to login.
        tvEnergyConvert.setOnClickListener(v -> {
            if(Global.isLogin()) {
                if (Global.getUserInfoBean()!=null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("User_id", Global.getUserInfoBean().getUserId());
                    params.put("User_phone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Rank.exchange.click", params);
                }
                WebActivityStartConstructor.startToConvert((Activity) mContext);
            }else{
                login();
            }
        });
    }

    @Override
    public void requestNet() {
        super.requestNet();
        refreshData();
    }

    int rankType =0;
    int companyId=0;
    private LiveData<ApiResponse<EnergyRankPageBean>> rankLiveData;
    /**
     * Requires initView to have run, since it uses the views and viewDelegate set there.
     */
    private void refreshData(){

        if (comPanyCheck) {
            llcheckPc.setBackgroundResource(R.drawable.bg_range_company);
        } else {
           llcheckPc.setBackgroundResource(R.drawable.bg_range_person);
        }

         // These four views are hidden first, and rankObserver shows each one again only when the
         // response carries its value, so a failed or empty response leaves them hidden.
         tvEnergyHint.setVisibility(View.GONE);
         tvRankData.setVisibility(View.GONE);
         layoutEnergy.setVisibility(View.GONE);
         tvEnergyConvert.setVisibility(View.GONE);

        String categoryType = categoryCCheck ? RankViewDelegate.CATEGORY_TYPE_C : RankViewDelegate.CATEGORY_TYPE_H;
        String timeType = typeDayCheck ? RankViewDelegate.TIME_TYPE_DAY : RankViewDelegate.TIME_TYPE_ALL;
        // Company scope sends companyId 0 and person scope sends -1. rankType is passed as it
        // stands.
        companyId = comPanyCheck ? 0 : -1;
        // On the first refresh rankLiveData is still null, so there is nothing to detach.
        if (rankLiveData != null) rankLiveData.removeObserver(rankObserver);
        rankLiveData = viewDelegate.getRankPageInfo(categoryType,timeType,companyId,rankType);
        rankLiveData.observe(this,rankObserver);
    }

    /**
     * MAIN_ORDERED queues each event onto the main thread, so refreshData updates views there even
     * when the event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginOut(LoginOutEvent loginOutEvent) {
        refreshData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void refreshAsset(RefreshAssetEvent refreshAssetEvent){
        refreshData();
    }


    View footView;
    /**
     * Each refresh observes a new LiveData with this same observer after detaching it from the
     * previous one, so only the latest request is shown.
     */
    private Observer<ApiResponse<EnergyRankPageBean>> rankObserver = response -> {

        ProgressDialog.hide();
        // On failure or missing data nothing below runs, so the adapter keeps its earlier rows and
        // the views hidden by refreshData stay hidden.
        if (response.isSuccess() && response.getData() != null){
            EnergyRankPageBean pageBean = response.getData();

            EnergyRankBean leaderboard = pageBean.getLeaderboard();

            // rankList is replaced on every successful response, even with null, and the row click
            // observers index into it.
            rankList=pageBean.getLeaderboards();
            if (leaderboard != null){
                // The user's own ranking line appears only in person scope; an empty ranking falls
                // back to the empty-rank text.
                if (comPanyCheck){
                    tvRankData.setVisibility(View.GONE);
                }else {
                    tvRankData.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(leaderboard.getRanking())){
                        String hint = getString(R.string.txt_rank_data_format,leaderboard.getRanking());
                        tvRankData.setText(hint);
                    }else {
                        String hint = getString(R.string.txt_rank_data_empty);
                        tvRankData.setText(hint);
                    }
                }

                if (!TextUtils.isEmpty(leaderboard.getEnergyUnit())){
                    tvEnergyHint.setVisibility(View.VISIBLE);
                    // The unit hint uses the day or the all-time format, depending on the selected
                    // period.
                    String hint = typeDayCheck  ? getString(R.string.txt_rank_energy_hint_day_format,leaderboard.getEnergyUnit())
                            : getString(R.string.txt_rank_energy_hint_all_format,leaderboard.getEnergyUnit());
                    tvEnergyHint.setText(hint);
                }

                if (!TextUtils.isEmpty(leaderboard.getEnergy())){
                    layoutEnergy.setVisibility(View.VISIBLE);
                    // Old digits are cleared first so that a refresh does not append to the
                    // previous value.
                    layoutEnergy.removeAllViews();
                    // Rounds the energy string to a whole number and turns each character into its
                    // own inflated digit view; e.g. 123.6 rounds to 124 and gives three views
                    // showing 1, 2 and 4.
                    String value = String.valueOf(Math.round(Float.parseFloat(leaderboard.getEnergy())));
                    for (char c: value.toCharArray()){
                        View view = inflater.inflate(R.layout.item_rank_energy_data,null,false);
                        TextView tv = view.findViewById(R.id.tv_title);
                        tv.setText(String.valueOf(c));
                        layoutEnergy.addView(view);
                    }

                    // The convert button appears only when an energy value is present.
                    tvEnergyConvert.setVisibility(View.VISIBLE);
                }
            }
            if (rankList != null && rankList.size() >0){
                recyclerView.setVisibility(View.VISIBLE);
                llNodata.setVisibility(View.GONE);
                adapter.setDataList(rankList);
                // The footer shows only when there are more than five rows: six rows show it, five
                // hide it.
                if(rankList.size()>5)
                    footView.setVisibility(View.VISIBLE);
                else
                    footView.setVisibility(View.GONE);
            }else {
                footView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                llNodata.setVisibility(View.VISIBLE);
            }
        }

    };
}

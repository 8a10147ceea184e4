/*
 * Searches teams by keyword and shows the results as a two-column grid that supports
 * pull-to-refresh and paged load-more. A keyboard search action, a refresh and a load-more all set
 * the shared `page` field, and can also set `search`. Each then calls getList, which asks
 * TaskViewDelegate.teamSearch for that page. Page 0 replaces the grid or shows the empty view, and
 * later pages are appended. Tapping a card opens JoinTeamDialog for that team's id. When a user is
 * logged in, opening the screen, searching and tapping a card also report analytics events through
 * MobclickAgent and ZhugeSDK.
 */
package com.platform.carbon.module.task.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.FreeTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.FreeTeamBean;
import com.platform.carbon.dialog.JoinTeamDialog;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.task.logic.TaskViewDelegate;
import com.platform.clib.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FreeTeamSearchActivity extends BaseActivity {

    private EditText etSearch;
    private RecyclerView rcView;
    private SmartRefreshLayout refreshLayout;
    private TaskViewDelegate viewDelegate;
    /**
     * Zero-based page index sent to teamSearch; a new search and a refresh reset it to 0, and each
     * load-more adds one, so after two load-mores it is 2.
     */
    int page = 0;
    /**
     * Last query submitted from the keyboard; it stays null until the first search, so a refresh
     * before any search passes null to teamSearch.
     */
    String search;
    FreeTeamAdapter adapter;
    private ImageView ivBack;
    private LinearLayout llNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_free_team_search);
        StatusBarUtil.setColor(this,R.color.white);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ivBack=findViewById(R.id.iv_back);
        etSearch=findViewById(R.id.et_search);
        rcView=findViewById(R.id.rc_view);
        llNoData=findViewById(R.id.ll_no_data);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // The span count of 2 lays out the team cards two per row.
        rcView.setLayoutManager(new GridLayoutManager(mContext,2));

        adapter=new FreeTeamAdapter(mContext);
        rcView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data, which getList has either
                // replaced or extended.
                FreeTeamBean bean= (FreeTeamBean) adapter.getData().get(position);
                // Analytics are sent only when a user is logged in, but the dialog below opens
                // either way.
                if(Global.getUserInfoBean()!=null){
                    Map<String, Object> map=new HashMap<String, Object>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_name",Global.getUserInfoBean().getNickName());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "teamChallenge_teamSearch_resultsList_teamCard_click", map);
                    JSONObject pro = new JSONObject();
                    ZhugeSDK.getInstance().track(mContext,"组队挑战_队伍搜索_结果列表_队伍卡片_点击",pro);
                }
                JoinTeamDialog dialog=new JoinTeamDialog(mContext,0,Long.valueOf(bean.getId()),1);
                dialog.show();
            }
        });

        ivBack.setOnClickListener(view -> finish());
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true only for the search action consumes it; any other editor action
                // returns false and keeps the default handling.
                boolean is=false;
                if(i==EditorInfo.IME_ACTION_SEARCH){
                    is=true;
                    search=etSearch.getText().toString();
                    // The page is reset so the result for the new keyword replaces the grid
                    // instead of being appended.
                    page=0;
                    if(Global.getUserInfoBean()!=null){
                        Map<String, Object> map=new HashMap<String, Object>();
                        map.put("User_id",Global.getUserInfoBean().getUserId());
                        map.put("User_name",Global.getUserInfoBean().getNickName());
                        map.put("User_phone",Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "teamChallenge_teamSearch_keyWordSearch_click", map);
                        JSONObject pro = new JSONObject();
                        ZhugeSDK.getInstance().track(mContext,"组队挑战_队伍搜索_关键词搜索_点击",pro);

                    }
                    getList();
                }
                return is;
            }
        });
        // getList dereferences viewDelegate, so it must be set before any search or refresh
        // callback runs; those callbacks can only fire after initView returns.
        viewDelegate = ViewModelProviders.of(FreeTeamSearchActivity.this).get(TaskViewDelegate.class);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=0;
                getList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page=page+1;
                getList();
            }
        });
        if(Global.getUserInfoBean()!=null){
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("User_id",Global.getUserInfoBean().getUserId());
            map.put("User_name",Global.getUserInfoBean().getNickName());
            map.put("User_phone",Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "teamChallenge_teamSearch_PV", map);
            JSONObject pro = new JSONObject();
            ZhugeSDK.getInstance().track(mContext,"组队挑战_队伍搜索_PV击",pro);

        }
    }

    /**
     * Each call observes the LiveData returned for the current `search` and `page`, with this
     * activity as the lifecycle owner.
     */
    private void getList(){
        final int requestPage = page;
        viewDelegate.teamSearch(search,requestPage).observe(this, (ApiResponse<List<FreeTeamBean>> response) -> {
            // Both indicators are stopped before the success check, so a failed request also ends
            // the refresh or load-more animation.
            finishLoad();
            if (response.isSuccess()) {
               List<FreeTeamBean> list=response.getData();
                // A first page replaces the grid, and any later page is appended. For example, a
                // first page of 6 teams followed by a load-more returning 4 leaves 10 cards.
                if(requestPage==0){
                    // On an empty first page the adapter keeps its previous data, and the grid is
                    // hidden behind the no-data layout instead of being cleared.
                    if(list.size()<=0){
                        llNoData.setVisibility(View.VISIBLE);
                        rcView.setVisibility(View.GONE);

                    }else{
                        adapter.setNewData(list);
                        llNoData.setVisibility(View.GONE);
                        rcView.setVisibility(View.VISIBLE);
                    }
                }else{
                    adapter.addData(list);
                }
            } else if (requestPage > 0 && page == requestPage) {
                page--;
            }
        });
    }
    /**
     * Both finish calls are made because one response handler serves both refresh and load-more.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

/*
 * Shows one tab of the user's own task list, with pull-to-refresh and paged loading, and passes
 * the tab's indexType both to the adapter and to each page request. getParams must run before
 * initData, because initData builds the adapter with indexType. Every request, whether from the
 * first load, a refresh or a load-more, goes through getNextPageInfo to TaskViewDelegate. Every
 * answer lands in pageInfoObserver, which appends rows, advances page and chooses between the
 * list, the empty view and the no-more-data state.
 */
package com.platform.carbon.module.community.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.EnergyTaskOwnBean;
import com.platform.carbon.bean.EnergyTaskOwnPageBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MyTaskListFragment extends BaseFragment {

    public static final String EXTRA_INDEX_TYPE = "index_type";

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private MyTaskListAdapter adapter;

    private TaskViewDelegate viewDelegate;

    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh and on the first load, and
     * increased only when a page brings rows.
     */
    private int page = 1;

    private String indexType;

    private View layoutNoItem;

    private ImageView ivNoItem;

    private TextView tvNoItem;

    private TextView tvNoItemHint;

    private Observer<ApiResponse<EnergyTaskOwnPageBean>> pageInfoObserver = response -> {
        // Stops both the refresh and load-more spinners first, so they also stop when the request
        // fails.
        finishLoad();
        if (response.isSuccess() && null != response.getData()) {
            List<EnergyTaskOwnBean> dataList = response.getData().getDataList();
            // Old rows are dropped only when the first-page answer arrives, so during a refresh
            // the previous list stays on screen until then.
            if (page == 1) {
                adapter.setDataList(null);
            }
            if (null != dataList && dataList.size() > 0) {
                layoutNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                page++;
                adapter.addItems(dataList);
                // A batch of fewer than 10 rows is taken as the last page. Example: page 1 returns
                // 10 rows, page becomes 2 and load-more stays on; page 2 returns 4 rows, page
                // becomes 3 and load-more turns off.
                if (dataList.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
            } else if (adapter.getItemCount() > 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * Sets no arguments, so indexType stays null unless the caller supplies a Bundle with
     * EXTRA_INDEX_TYPE.
     */
    public static MyTaskListFragment Instance() {
        return new MyTaskListFragment();
    }

    @Override
    public int setLayoutViewId() {
        return R.layout.common_refresh_with_no_layout;
    }

    @Override
    public void getParams() {
        super.getParams();
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            // Falls back to an empty string when the bundle lacks the key.
            indexType = bundle.getString(EXTRA_INDEX_TYPE, "");
        }
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        layoutNoItem = root.findViewById(R.id.layout_no_item);
        ivNoItem = root.findViewById(R.id.iv_no_item);
        tvNoItem = root.findViewById(R.id.tv_no_item);
        tvNoItemHint = root.findViewById(R.id.tv_no_item_hint);
    }

    @Override
    public void initData() {
        super.initData();

        // Scoped to this fragment through ViewModelProviders, so the same delegate is kept across
        // configuration changes.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText(R.string.txt_my_task_list_empty);
        tvNoItemHint.setText(R.string.txt_my_task_list_empty_hint);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyTaskListAdapter(mContext, indexType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getNextPageInfo(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getNextPageInfo(page);
            }
        });
    }

    @Override
    public void requestNet() {
        super.requestNet();

        page = 1;
        getNextPageInfo(1);
    }

    private void getNextPageInfo(int page) {
        // Each call observes the LiveData for that request with the shared observer, bound to this
        // fragment's lifecycle, so updates stop once the fragment is destroyed.
        viewDelegate.getMyTaskList(indexType, page).observe(this, pageInfoObserver);
    }

    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

/*
 * Lists activities of one index type, read from the fragment arguments, in a vertical RecyclerView
 * with pull-to-refresh. getParams stores the type, and initData obtains the TaskViewDelegate and
 * builds the adapter with that type. requestNet and every pull-to-refresh ask the delegate for the
 * list and deliver it to the shared activiObserver. The observer first ends the progress dialog
 * and refresh animation, then shows either the list or the empty-state layout, or toasts the
 * server message on failure. Tapping an item or its function button may log an analytics event
 * chosen by the item id, then hands the item to SwitchHelper.
 */
package com.platform.carbon.module.community.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.task.task.MyGiftListAdapter;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighGiftFragment extends BaseFragment {

    /**
     * Argument key; the hosting activity puts "1" or "2" under it.
     */
    public static final String EXTRA_INDEX_TYPE = "index_type";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyGiftListAdapter adapter;
    private View layoutNoItem;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private TextView tvNoItemHint;

    private TaskViewDelegate viewDelegate;

    private String indexType;
    /**
     * Shared by every fetch. finishLoad runs first, so the dialog and spinner stop on success,
     * empty and failure alike. A successful empty list shows the empty layout. A failed response
     * leaves the current list as it is and only toasts the message.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        finishLoad();
        if (response.isSuccess() && response.getData() != null) {
            List<ActiviBean> data = response.getData();
            if (data != null && data.size() > 0) {
                adapter.setDataList(data);
                layoutNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * Returns a bare instance; callers set the index type through setArguments.
     */
    public static HighGiftFragment Instance() {
        HighGiftFragment fragment = new HighGiftFragment();

        return fragment;
    }

    @Override
    public void getParams() {
        super.getParams();

        // With no arguments, indexType stays null; with arguments but no key, it becomes an empty
        // string. Either value is passed on unchanged to the adapter and the list request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            indexType = bundle.getString(EXTRA_INDEX_TYPE, "");
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutNoItem = rootView.findViewById(R.id.layout_no_item);
        ivNoItem = rootView.findViewById(R.id.iv_no_item);
        tvNoItem = rootView.findViewById(R.id.tv_no_item);
        tvNoItemHint = rootView.findViewById(R.id.tv_no_item_hint);

    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this fragment, so each page of the host activity gets its own delegate.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText(R.string.txt_my_task_list_empty);
        tvNoItemHint.setText(R.string.txt_my_task_list_empty_hint);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the index type at construction, so getParams must have set it
        // before this runs.
        adapter = new MyGiftListAdapter(mContext, indexType);
        // The whole-row tap and the function button take the same path through parseData.
        adapter.setOnItemClickListener(new MyGiftListAdapter.OnItemClickListener() {
            @Override
            public void onFunctionClick(ActiviBean data) {
               parseData(data);
            }

            @Override
            public void onItemClick(ActiviBean data) {
                parseData(data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Analytics depends on user info being present and on the id matching one of the listed
     * values. For example, id "STEP001" logs Health.walking.click with the user id and phone,
     * while any other id logs nothing.
     */
    private void parseData(ActiviBean data){

       if (Global.getUserInfoBean() != null){

            if (TextUtils.equals("1",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Metro.click",param);
            }else if (TextUtils.equals("2",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Bus.click",param);
            }else if (TextUtils.equals("EHD8472JSDS",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Answer.click",param);
            }else if (TextUtils.equals("SIGNIN00001",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Health.signin.click",param);
            }else if (TextUtils.equals("STEP001",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Health.walking.click",param);
            }else if (TextUtils.equals("SHARE001",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"Health.share.click",param);
            }else if (TextUtils.equals("METRO_LC_001",data.getId())){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"LowCarbon_click",param);
            }
        }
        // Runs whether or not an event was logged or a user is present, so navigation never
        // depends on analytics.
        SwitchHelper.Instance().switchTask(mContext,data);
    }

    @Override
    public void initListener() {
        super.initListener();

        // Pull-to-refresh reloads the full list through the same request as the first load; no
        // paging is used.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNextPageInfo();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        // Load-more is turned off, so the empty onLoadMore above is not reached by scrolling.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void requestNet() {
        super.requestNet();

        // The dialog shown here is hidden in finishLoad once the observer receives a response.
        ProgressDialog.show(mContext);
        getNextPageInfo();
    }

    private void getNextPageInfo() {
        // Requests category "act" with this page's index type, delivering to activiObserver while
        // this fragment's lifecycle is active.
        viewDelegate.getActiviList("act", indexType).observe(this, activiObserver);
    }

    /**
     * Public, and also the first step the observer takes for every response.
     */
    public void finishLoad() {
        ProgressDialog.hide();
        refreshLayout.finishRefresh();
    }

    @Override
    public int setLayoutViewId() {
        return R.layout.fragment_high_gift;
    }
}

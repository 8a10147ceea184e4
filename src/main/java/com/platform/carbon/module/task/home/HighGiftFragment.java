/*
 * Shows one list of activity entries, chosen by the index type passed in its arguments, and lets
 * the user open them. getParams reads the type, and initData builds the list adapter with it.
 * requestNet then shows a progress dialog and loads the list through
 * TaskViewDelegate.getActiviList. Pull-to-refresh repeats the same request, and load-more is
 * switched off. One shared observer ends the loading indicators and then shows the list, the empty
 * placeholder, or a toast with the response message. Item and function clicks both go to
 * parseData. parseData reports an analytics event for known ids and then hands the entry to
 * SwitchHelper for navigation.
 */
package com.platform.carbon.module.task.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.platform.carbon.module.task.logic.TaskViewDelegate;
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
     * Returns a bare instance with no arguments; the caller must attach a Bundle with
     * EXTRA_INDEX_TYPE, as HighGiftActivity does, or indexType stays null.
     */
    public static HighGiftFragment Instance() {
        return new HighGiftFragment();
    }

    public static final String EXTRA_INDEX_TYPE = "index_type";
    /**
     * Stays null when the fragment has no arguments Bundle at all, and becomes "" when the Bundle
     * lacks the key.
     */
    private String indexType;    //1要做的 2已做的

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutNoItem;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private TextView tvNoItemHint;

    private MyGiftListAdapter adapter;
    private TaskViewDelegate viewDelegate;

    @Override
    public void getParams() {
        super.getParams();
        Bundle bundle = getArguments();
        if (bundle != null) {
            indexType = bundle.getString(HighGiftFragment.EXTRA_INDEX_TYPE, "");
        }
    }

    @Override
    public int setLayoutViewId() {
        return R.layout.fragment_high_gift;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutNoItem = view.findViewById(R.id.layout_no_item);
        ivNoItem = view.findViewById(R.id.iv_no_item);
        tvNoItem = view.findViewById(R.id.tv_no_item);
        tvNoItemHint = view.findViewById(R.id.tv_no_item_hint);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText(R.string.txt_my_task_list_empty);
        tvNoItemHint.setText(R.string.txt_my_task_list_empty_hint);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same indexType that getNextPageInfo later sends with the
        // request, so both the rows and the data follow one type.
        adapter = new MyGiftListAdapter(mContext, indexType);
        // Both callbacks go through parseData, so a tap on the row and a tap on its function
        // control give the same analytics and navigation.
        adapter.setOnItemClickListener(new MyGiftListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ActiviBean data) {
                parseData(data);
            }

            @Override
            public void onFunctionClick(ActiviBean data) {
                parseData(data);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Compares the entry id against fixed ids to choose one analytics event name, sending the user
     * id and phone. Ids that match none are not logged but are still passed on to SwitchHelper.
     */
    private void parseData(ActiviBean activiBean) {
        if (Global.getUserInfoBean() != null) {

            // TextUtils.equals returns false instead of throwing when getId() is null, so such an
            // entry skips analytics and still navigates.
            if (TextUtils.equals("1", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Metro.click", map);
            } else if (TextUtils.equals("2", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Bus.click", map);
            } else if (TextUtils.equals("EHD8472JSDS", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Answer.click", map);

            } else if (TextUtils.equals("SIGNIN00001", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.signin.click", map);
            } else if (TextUtils.equals("STEP001", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.walking.click", map);
            } else if (TextUtils.equals("SHARE001", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Health.share.click", map);
            } else if (TextUtils.equals("METRO_LC_001", activiBean.getId())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "LowCarbon_click", map);
            }
        }
        // This runs outside the login check, so navigation happens for every click whether or not
        // an event was sent.
        SwitchHelper.Instance().switchTask(mContext, activiBean);
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNextPageInfo();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
        // With load-more disabled, the empty onLoadMore is never triggered, and only a
        // pull-to-refresh reloads the list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // The blocking progress dialog appears only for the first load; later refreshes rely on
        // the pull indicator, and finishLoad hides both.
        ProgressDialog.show(mContext);
        getNextPageInfo();
    }

    private void getNextPageInfo() {
        // Each call observes a newly returned LiveData with the shared activiObserver, so the
        // first load and every refresh are handled the same way.
        viewDelegate.getActiviList("act",indexType).observe(this, activiObserver);
    }

    /**
     * Declared as a field so every request reuses this one handler. It ends the loading indicators
     * first, then updates the view.
     */
    private Observer<ApiResponse<List<ActiviBean>>> activiObserver = response -> {
        finishLoad();
        // A success response with null data takes the toast branch, as a failure does, and shows
        // the response message.
        if (response.isSuccess() && response.getData() != null) {
            List<ActiviBean> list = response.getData();
            // A non-empty list replaces the adapter's data. An empty one keeps the old rows but
            // hides them behind the no-item placeholder, which initData filled with the empty
            // image and texts.
            if (list != null && list.size() > 0) {
                adapter.setDataList(list);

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

    public void finishLoad() {
        ProgressDialog.hide();
        refreshLayout.finishRefresh();
    }
}

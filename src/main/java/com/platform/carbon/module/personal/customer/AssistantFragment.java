/*
 * Shows a vertical list of news category documents. initView finds the RecyclerView, and initData
 * sets up a vertical layout, the adapter and a divider. requestNet asks NewsViewDelegate for the
 * category list and observes the response; its document list replaces the adapter's data, and a
 * failed response shows the server message as a toast. requestNet depends on initData having
 * already created viewDelegate and adapter.
 */
package com.platform.carbon.module.personal.customer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.AssistantPartAdapter;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.NewsCategoryListBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.news.NewsViewDelegate;
import com.platform.carbon.widget.LinearDecoration;
import com.platform.clib.utils.ToastUtil;

public class AssistantFragment extends BaseFragment {

    /**
     * Returns a new instance on each call, with no arguments bundle.
     */
    public static AssistantFragment Instance() { return new AssistantFragment(); }

    private RecyclerView recyclerView;
    private LinearDecoration linearDecoration;
    private AssistantPartAdapter adapter;
    private NewsViewDelegate viewDelegate;

    @Override
    public int setLayoutViewId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    public void initView(View inflatedView, @Nullable Bundle savedInstanceState) {
        recyclerView = inflatedView.findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        super.initData();

        // Scoped to this fragment, so the same delegate survives configuration changes for as long
        // as the fragment lives.
        viewDelegate = ViewModelProviders.of(this).get(NewsViewDelegate.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AssistantPartAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Removing before adding keeps repeated initData calls from stacking another divider on the
        // same RecyclerView, while a recreated RecyclerView still gets its divider.
        if (null == linearDecoration) {
            linearDecoration = new LinearDecoration.Builder(mContext)
                    .setDivder(R.dimen.gap_semi_dp)
                    .setLeftPadding(R.dimen.common_padding_left)
                    .setDividerColor(R.color.grey_e6e6e6).build();
        }
        recyclerView.removeItemDecoration(linearDecoration);
        recyclerView.addItemDecoration(linearDecoration);
    }

    @Override
    public void requestNet() {
        // Observing with this fragment as owner ties updates to its lifecycle, so results are not
        // delivered after it is destroyed.
        super.requestNet();
        // 获取新闻分类列表
        viewDelegate.getNewsCategory("").observe(this, categoryListObserver);
    }

    // 新闻分类结果回调
    private Observer<ApiResponse<NewsCategoryListBean>> categoryListObserver = new Observer<ApiResponse<NewsCategoryListBean>>() {
        @Override
        public void onChanged(ApiResponse<NewsCategoryListBean> response) {
            // A success flag with null data still counts as a failure and shows the response
            // message.
            if (response.isSuccess() && null != response.getData()) {
                adapter.setDataList(response.getData().getDocumentList());
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        }
    };
}

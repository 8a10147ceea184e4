/*
 * Shows the posts the user has blocked as a paged, pull-to-refresh list, using the same layout as
 * the reply list, with a per-row menu to unblock a post and a button to expand a row. Control
 * starts in initData, which builds the adapter and the refresh listeners and makes the first
 * getList call. getList records the page field when it sends the request, to replace or append
 * dataList. Unblocking, and request code 512 from a returning activity, both reset page to 1 and
 * reload. Request codes 1280 and 1024 instead patch one record in place, at the position that
 * record carries.
 */
package com.platform.carbon.module.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.MyShieldAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.dialog.UGCMoreDialog;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.community.CommunityViewDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyShieldFragment extends BaseFragment {
    private RecyclerView rvView;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private View layoutNoItem;
    /**
     * One-based page number sent to userUninterest; 1 means replace the list and any higher value
     * means append.
     */
    private int page = 1;

    CommunityViewDelegate communityViewDelegate;


    String tab = "1";
    MyShieldAdapter adapter;

    private String search;

    /**
     * Backing records for the rows; click handlers and onActivityResult index into it by adapter
     * position.
     */
    List<MyPostBean.RecordsDTO> dataList = new ArrayList<>();
    boolean isLike;
    String tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public int setLayoutViewId() {
        return R.layout.fragment_my_community;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        rvView = view.findViewById(R.id.rc_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ivNoItem = view.findViewById(R.id.iv_no_item);
        tvNoItem = view.findViewById(R.id.tv_no_item);
        layoutNoItem = view.findViewById(R.id.layout_no_item);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText("暂无内容");
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this fragment; cancelUnInterset and getList observe its LiveData with the
        // fragment as lifecycle owner.
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        LinearLayoutManager mHorizationManager = new LinearLayoutManager(mContext);
        mHorizationManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Child-view clicks arrive here with the clicked view id: the more button opens the
        // unblock menu and the open button expands the row. Both require a signed-in user.
        adapter = new MyShieldAdapter((BaseActivity) mContext, new MyShieldAdapter.OnItemClick() {
            @Override
            public void onItemClick(int id, int position) {
                // The record is read before the login check, so position must be a valid index
                // into dataList even when the user is sent to log in.
                MyPostBean.RecordsDTO data = dataList.get(position);
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }
                if (id == R.id.iv_more) {
                    new UGCMoreDialog(mContext, "取消屏蔽", "取消", new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(int content) {
                            // Only option index 0 triggers the unblock request; any other index
                            // from the dialog is ignored.
                            if (content == 0) {
                                cancelUnInterset(data.getUgcPostId());
                            }
                        }
                    }).show();
                } else if (id == R.id.tv_open) {
                    // The loop acts only when i equals position, so it marks that one record open
                    // and redraws just that row; other rows keep their own open flag.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {
                            dataList.get(position).setOpen(true);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        });
        rvView.setLayoutManager(new LinearLayoutManager(mContext));
        rvView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so getList fetches the next page and appends it.
                page++;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes getList replace the list rather than append.
                page = 1;
                getList();
            }
        });
        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        getList();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
    }


    /**
     * Unblocks one post by its ugcPostId and shows the server message either way; on success it
     * reloads from page 1 so the unblocked post drops out of the list.
     */
    private void cancelUnInterset(String id) {
        communityViewDelegate.cancelUnInterset(id).observe(this, response -> {
            ToastUtils.showShort(response.getMessage());
            if (response.isSuccess()) {
                page = 1;
                getList();
            }
        });
    }


    /**
     * Requests the current page with 20 records per page and, on success, replaces dataList for
     * page 1 or appends otherwise. finishLoad runs first on every response, so the indicators stop
     * even when the request fails.
     */
    private void getList() {
        final int requestPage = page;
        communityViewDelegate.userUninterest(requestPage, 20).observe(this, response -> {
            finishLoad();
            if (requestPage != page) return;

            if (response.isSuccess()) {
                // Only page 1 scrolls to the top and chooses between the list and the empty-state
                // layout, using the size of that first page.
                if (requestPage == 1) {
                    rvView.scrollToPosition(0);
                    dataList.clear();
                    dataList.addAll(response.getData().getRecords());
                    adapter.setNewData(dataList);
                    if (response.getData().getRecords().size() > 0) {
                        rvView.setVisibility(View.VISIBLE);
                        layoutNoItem.setVisibility(View.GONE);
                    } else {
                        layoutNoItem.setVisibility(View.VISIBLE);
                        rvView.setVisibility(View.GONE);
                    }
                } else {
                    // Later pages append without touching visibility, so an empty later page
                    // changes nothing on screen.
                    dataList.addAll(response.getData().getRecords());
                }
                adapter.notifyDataSetChanged();
            } else if (requestPage > 1) {
                page--;
            }

        });
    }

    /**
     * Stops both the refresh and the load-more animations, since either one may have started the
     * request.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled screen leaves the list as it
        // is.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 1280) {
            // The returned record carries the list position it is written back to, and it replaces
            // whatever record is at that index.
            MyPostBean.RecordsDTO serializableExtra = (MyPostBean.RecordsDTO) data.getSerializableExtra("result");
            // A position at or beyond the current size is dropped. For example, once a reload has
            // left only 3 records, a returned position of 5 is ignored, while position 2 replaces
            // that entry and redraws only that row.
            if (serializableExtra.getPosition() < dataList.size()) {
                dataList.set(serializableExtra.getPosition(), serializableExtra);
                adapter.notifyItemChanged(serializableExtra.getPosition());
            }
        } else if (requestCode == 1024) {
            // Same in-place replacement as the 1280 branch, with the same position bound.
            MyPostBean.RecordsDTO serializableExtra = (MyPostBean.RecordsDTO) data.getSerializableExtra("result");
            if (serializableExtra.getPosition() < dataList.size()) {
                dataList.set(serializableExtra.getPosition(), serializableExtra);
                adapter.notifyItemChanged(serializableExtra.getPosition());
            }
        } else if (requestCode == 512) {
            // Reload the first page after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second after the result arrives, on the handler of the thread that
                    // delivered it, and resets to page 1 so the whole list is reloaded.
                    page = 1;
                    getList();
                }
            }, 1000);

        }
    }
}

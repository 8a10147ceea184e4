/*
 * Shows the signed-in user's own comments as a paged, pull-to-refresh list, with a per-row menu to
 * delete a comment and a row tap that opens the post the comment belongs to. initView binds the
 * shared layout's views and sets the empty-state image and text. initData then builds the adapter,
 * wires the refresh layout to getList and makes the first request. The page field is the shared
 * cursor: the first load, a refresh and a successful delete set it to 1, and load-more increments
 * it. getList reads page when its LiveData answers, to decide whether to replace dataList or
 * append to it.
 */
package com.platform.carbon.module.community.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.platform.carbon.adapter.MyReplyAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.MyCommentBean;
import com.platform.carbon.dialog.UGCMoreDialog;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.community.CommunityDetailActivity;
import com.platform.carbon.module.community.CommunityViewDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyReplyFragment extends BaseFragment {

    private RecyclerView rvView;

    private SmartRefreshLayout refreshLayout;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private View layoutNoItem;
    /**
     * One-based page number sent to userComment; getList treats 1 as replace-the-list and any
     * higher value as append.
     */
    private int page = 1;

    CommunityViewDelegate communityViewDelegate;
    MyReplyAdapter adapter;


    private String search;

    /**
     * Click handlers look records up here by adapter position; getList clears and refills it on
     * page 1 and appends to it on later pages.
     */
    List<MyCommentBean.RecordsDTO> dataList = new ArrayList<>();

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
        // The delegate is scoped to this fragment, and deleteComment and getList observe its
        // results with the fragment as lifecycle owner.
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        LinearLayoutManager mHorizationManager = new LinearLayoutManager(mContext);
        mHorizationManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Clicks on child views inside a row arrive here with the clicked view id; only the more
        // button is handled, and only for a signed-in user.
        adapter = new MyReplyAdapter((BaseActivity) mContext, new MyReplyAdapter.OnItemClick() {
            @Override
            public void onItemClick(int id, int position) {
                // The record is read before the login check, so position must be valid for
                // dataList even when the user is sent to log in instead.
                MyCommentBean.RecordsDTO data = dataList.get(position);
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }
                if (id == R.id.iv_more) {
                    new UGCMoreDialog(mContext, "删除", "取消", new OnDialogListener.OnIntListener() {
                        @Override
                        public void onClick(int content) {
                            // Only option index 0 triggers the delete; any other index returned by
                            // the dialog is ignored.
                            if (content == 0) {
                                deleteComment(data.getUgcCommentId());
                            }
                        }
                    }).show();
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
                // Resetting to 1 makes getList replace the list instead of appending to it.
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
        // Initial load of page 1; the result arrives later through LiveData, after initData has
        // returned.
        getList();

        // Whole-row taps open the post, except when the record's type and title match fixed status
        // strings, in which case a toast is shown and navigation is skipped.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }
                if (dataList.get(position).getType().equals("原贴")) {
                    if (dataList.get(position).getTitle().equals("已删除")) {
                        ToastUtils.showShort("原贴已删除");
                        return;
                    } else if (dataList.get(position).getTitle().equals("已屏蔽")) {
                        ToastUtils.showShort("原贴已屏蔽");
                        return;
                    }
                }
                // Opens the commented post by its ugcPostId, not the comment id that deleteComment
                // uses.
                startActivity(new Intent(mContext, CommunityDetailActivity.class).putExtra("enter", 2).putExtra("id", dataList.get(position).getUgcPostId()));
            }
        });
    }

    /**
     * Deletes one comment by its ugcCommentId and shows the server message whether or not the
     * delete succeeded. On success it reloads from page 1, so positions in dataList match the
     * server again.
     */
    private void deleteComment(String id) {
        communityViewDelegate.userCommentDelete(id).observe(this, response -> {
            ToastUtils.showShort(response.getMessage());
            if (response.isSuccess()) {
                page = 1;
                getList();
            }
        });
    }


    /**
     * Requests the current page with 20 records per page and, on success, replaces dataList for
     * page 1 or appends to it otherwise. finishLoad runs on every response for the current page,
     * including failures, so the refresh and load-more indicators stop either way; a response for a
     * page that is no longer current is ignored.
     */
    private void getList() {
        final int requestPage = page;
        communityViewDelegate.userComment(requestPage, 20).observe(this, response -> {
            if (requestPage != page) {
                return;
            }
            finishLoad();

            if (response.isSuccess()) {
                if (page == 1) {
                    // Page 1 jumps back to the top and picks between the list and the empty-state
                    // layout from the size of the first page alone; later pages do not change that
                    // visibility.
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
                    // Later pages only append, so an empty later page leaves the list unchanged.
                    dataList.addAll(response.getData().getRecords());
                }
                adapter.notifyDataSetChanged();
            } else if (page > 1) {
                page--;
            }

        });
    }

    /**
     * Stops both the refresh and the load-more animations, because the caller does not track which
     * of the two started the request.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}

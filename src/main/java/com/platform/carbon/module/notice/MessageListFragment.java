/*
 * Shows a paged, pull-to-refresh list of messages of one type, taken from the type argument, with
 * a skeleton placeholder until the first page arrives. requestNet loads page 0 and marks all
 * messages of that type read. onRefresh resets page to 0 and onLoadMore increments it. Every load
 * goes through getMessageList into messageItemObserver, which either replaces or extends both the
 * adapter data and rankList. Rows reported by the adapter are used as indices into rankList for
 * team-join invites and deletes. An accepted invite calls RankViewDelegate.joinTeam, and a
 * successful read-all posts MessageReadEvent on EventBus.
 */
package com.platform.carbon.module.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.platform.carbon.R;
import com.platform.carbon.adapter.MessageItemNAdapter;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.bean.MessageItemResultBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.event.MessageReadEvent;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.notice.logic.MessageListDelegate;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseFragment {

    private static final String EXTRA_TITLE = "title";

    public static final String EXTRA_TYPE = "type";
    /**
     * Row index of the invite being answered. It is set on click and read again in
     * joinTeamObserver to show the company name.
     */
    int position;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private View layoutNoItem;
    private RecyclerView recyclerView;
    private MessageListDelegate messageListDelegate;
    private RankViewDelegate viewDelegate;
    private MessageItemNAdapter itemAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page index shared by all loads. messageItemObserver reads it to choose between
     * replacing and appending, so it must be set before getMessageList runs.
     */
    private int page = 0;
    private RecyclerViewSkeletonScreen skeletonScreen;

    private String title;
    private String msgType;
    /**
     * Set to true after a successful read-all response.
     */
    private boolean haveRead = true;
    /**
     * Rows currently shown: replaced by page 0 results and extended by later pages, so adapter
     * positions map to indices here.
     */
    public List<MessageItemBean> rankList = new ArrayList<>();

    /**
     * Opens MessageListActivity, the screen that shows a message list with the same extras.
     */
    public static void start(Activity act, String title, String type, int reqCode) {
        MessageListActivity.start(act, title, type, reqCode);
    }

    @Override
    public void getParams() {
        super.getParams();
        // The arguments must carry the type key. msgType selects both which list is loaded and the
        // scope of read-all.
        msgType = getArguments().getString(EXTRA_TYPE);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ivNoItem = rootView.findViewById(R.id.iv_no_item);
        tvNoItem = rootView.findViewById(R.id.tv_no_item);
        layoutNoItem = rootView.findViewById(R.id.layout_no_item);
        // Obtained with ViewModelProviders.of(this), so the ViewModel is scoped to this fragment.
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
    }

    @Override
    public void initData() {
        super.initData();
        messageListDelegate = ViewModelProviders.of(this).get(MessageListDelegate.class);
        ivNoItem.setImageResource(R.drawable.ic_no_message);
        tvNoItem.setText(R.string.txt_message_empty);
        //消息列表
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        itemAdapter = new MessageItemNAdapter(mContext, msgType);
        recyclerView.setAdapter(itemAdapter);

        // The adapter reports the clicked row. The dialog asks whether to join that row's company,
        // and confirming sends joinTeam with the row's serial id.
        itemAdapter.setOnItemClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int content) {
                position = content;
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View view, String content) {
                        // Only the serial id comes from the selected message; the other two
                        // arguments are passed as given.
                        viewDelegate.joinTeam("", -1L, rankList.get(position).getSerialId()).observe(MessageListFragment.this, joinTeamObserver);
                    }
                }, rankList.get(position).getCompanyName() + "邀请您加入企业团\n您是否同意").show();
            }
        });

        itemAdapter.setOnDeleteClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int content) {
                // The adapter's row index is forwarded as the rankList index of the message to
                // delete.
                deleteMsg(content);
            }
        });
        //开启骨架屏
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(itemAdapter)
                .shimmer(true)
                .color(R.color.white)
                .angle(20)
                .frozen(false)
                .duration(1200)
                .count(3)
                .load(R.layout.item_skeleton_news)
                .show();
    }

    private void deleteMsg(int position) {
        String titleId = rankList.get(position).getTitleId();

        // On success the list reloads from page 0, so the deleted row disappears and paging
        // restarts. In both outcomes the server's message is shown as a toast.
        messageListDelegate.deleteMsg(titleId).observe(this, response -> {
            if (response.isSuccess()) {
                ToastUtil.showText(mContext, response.getMessage());
                page = 0;
                getMessageList();
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        //刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before requesting, so the observer sees page > 0 and appends.
                page++;
                getMessageList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the observer replace the list rather than append.
                page = 0;
                getMessageList();
            }
        });

    }

    @Override
    public void requestNet() {
        // Both requests start together on first load, and readAll does not wait for the list
        // result.
        getMessageList();
        readAll();
    }

    private Observer<ApiResponse<MessageItemResultBean>> messageItemObserver = response -> {
        // The skeleton covers only the first page, so it is hidden only on page 0 responses.
        if (page == 0)
            skeletonScreen.hide();

        // Stops both the refresh and load-more indicators, whichever one started the request.
        finishLoad();

        // A null response counts as a network failure. On page 0 the empty view replaces the list;
        // on later pages the rows already shown stay and only a toast appears.
        if (response == null) {
            if (page == 0) {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                page--;
            }
            ToastUtil.showText(mContext, R.string.txt_message_net_error);
            return;
        }

        // An unsuccessful response shows the same empty view on page 0 and keeps the shown rows on
        // later pages, stepping the page back so it is requested again.
        if (!response.isSuccess()) {
            if (page == 0) {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                page--;
            }
            return;
        }
        MessageItemResultBean resultBean = response.getData();
        if (page == 0) {
            // A missing or empty first page clears rankList and hides the RecyclerView behind the
            // empty view.
            if (resultBean == null || resultBean.getList() == null || resultBean.getList().size() <= 0) {
                layoutNoItem.setVisibility(View.VISIBLE);
                rankList.clear();
                recyclerView.setVisibility(View.GONE);
            } else {
                layoutNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                itemAdapter.setNewData(resultBean.getList());
                // rankList gets its own copy: the adapter keeps the returned list, and both append
                // each later page once.
                rankList = new ArrayList<>(resultBean.getList());
            }
        } else if (resultBean != null && resultBean.getList() != null) {
            // Later pages are appended to both the adapter and rankList, so indices stay aligned.
            // For example, with 10 rows shown, a page of 10 fills indices 10 to 19 in both.
            itemAdapter.addData(resultBean.getList());
            rankList.addAll(resultBean.getList());
        }
    };

    /**
     * Resets to the first page and reloads. It is public, so code holding the fragment can trigger
     * a full reload.
     */
    public void AcgetMessageList() {
        page = 0;
        messageListDelegate.getMessageList(msgType, page).observe(this, messageItemObserver);
    }

    /**
     * Requests the current page, so callers set page before calling.
     */
    public void getMessageList() {
        messageListDelegate.getMessageList(msgType, page).observe(this, messageItemObserver);
    }

    private Observer<ApiResponse<JoinTeamBean>> joinTeamObserver = response -> {
        // Closes the progress dialog before the result is handled.
        ProgressDialog.hide();
        if (response != null && response.isSuccess()) {
            ToastUtil.showText(mContext, "加入成功！欢迎加入" + rankList.get(position).getCompanyName());
            // On success the list is reloaded from the first page.
            AcgetMessageList();

        }
    };

    /**
     * Asks the server to mark every message of msgType as read, and readAllObserver handles the
     * reply.
     */
    public void readAll() {
        messageListDelegate.readAll(msgType).observe(this, readAllObserver);
    }

    private Observer<ApiResponse<Object>> readAllObserver = response -> {
        if (null != response && response.isSuccess()) {
            haveRead = true;
            //发送标记已读事件 外面全部标记已读
            EventBus.getDefault().post(new MessageReadEvent());
        }
    };

    /**
     * Called on every list response, including errors, so neither indicator keeps spinning.
     */
    public void finishLoad() {
        //刷新成功
        refreshLayout.finishRefresh();
        //加载更多成功
        refreshLayout.finishLoadMore();

    }

    @Override
    public int setLayoutViewId() {
        return R.layout.activity_message_list;
    }

}

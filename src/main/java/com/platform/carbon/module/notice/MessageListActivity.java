/*
 * Shows one type of message as a paged, pull-to-refresh list, and lets the user accept invitations
 * to join a company team. The title and message type come from the launching intent. page counts
 * from 0; load-more increments it and refresh resets it. Each response either replaces the list
 * (page 0) or appends to it. rankList mirrors the adapter's items so a tapped position can be
 * looked up for the join request. Every exit path sets RESULT_OK while haveRead is true.
 */
package com.platform.carbon.module.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.MessageItemAdapter;
import com.platform.carbon.base.page.BaseActivity;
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
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageListActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TYPE = "type";

    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MessageListDelegate messageListDelegate;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page index sent with each request. A failed page load steps it back, so the next
     * load-more retries the same page.
     */
    private int page = 0;

    private String title;
    private String msgType;

    private View layoutNoItem;
    private ImageView ivNoItem;
    private TextView tvNoItem;

    private RankViewDelegate viewDelegate;

    /**
     * Starts true. The back arrow, the back key and onBackPressed all set RESULT_OK while it is
     * true; readAllObserver sets it to true again after a successful mark-all-read.
     */
    private boolean haveRead = true;

    /**
     * Adapter position of the last tapped item. It is kept in a field because the dialog callback
     * and joinTeamObserver read it later.
     */
    int position;

    /**
     * Mirrors the adapter's items in the same order, so a tapped position indexes the matching
     * MessageItemBean.
     */
    List<MessageItemBean> rankList = new ArrayList<>();


    /**
     * Starts the screen for a result, so the caller gets RESULT_OK back under reqCode when the
     * user leaves with haveRead true.
     */
    public static void start(Activity act, String title, String type, int reqCode) {
        Intent intent = new Intent(act, MessageListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        act.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.grey_f7f7f7);
        StatusBarUtil.setColor(this, R.color.white);
        setContentView(R.layout.activity_message_list);
    }

    private MessageItemAdapter itemAdapter;

    @Override
    public void getParams_2() {
        super.getParams_2();
        title = getIntent().getStringExtra(EXTRA_TITLE);
        msgType = getIntent().getStringExtra(EXTRA_TYPE);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        layoutTitle = findViewById(R.id.layout_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ivNoItem = findViewById(R.id.iv_no_item);
        tvNoItem = findViewById(R.id.tv_no_item);
        layoutNoItem = findViewById(R.id.layout_no_item);
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
    }

    @Override
    public void initData() {
        super.initData();

        messageListDelegate = ViewModelProviders.of(this).get(MessageListDelegate.class);

        ivLeft.setImageResource(R.drawable.ic_back_black);
        // Uses title read in getParams_2 and views found in initView, so both must have run before
        // this method.
        tvTitle.setText(title);
        layoutTitle.setBackgroundResource(R.color.white);

        ivNoItem.setImageResource(R.drawable.ic_no_message);
        tvNoItem.setText(R.string.txt_message_empty);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        itemAdapter = new MessageItemAdapter(mContext,msgType);
        recyclerView.setAdapter(itemAdapter);

        itemAdapter.setOnItemClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int pos) {
                // Stored before the dialog opens. The same index builds the confirmation text and,
                // on confirm, the join request.
                position = pos;
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {

                        // The join call passes an empty string and -1L along with the item's
                        // serial id. Its result goes to joinTeamObserver, tied to this activity's
                        // lifecycle.
                        viewDelegate.joinTeam("", -1L,rankList.get(position).getSerialId())
                                .observe(MessageListActivity.this,joinTeamObserver);
                    }
                },rankList.get(position).getCompanyName()+"邀请您加入企业团\n您是否同意").show();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haveRead)
                    setResult(RESULT_OK);
                finish();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. The observer decrements it on failure, so a
                // failed load-more leaves page where it was before.
                page++;
                getMessageList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                getMessageList();
            }
        });
    }

    @Override
    public void requestNet() {
        ProgressDialog.show(mContext);
        getMessageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 列表网络请求
     */
    public void getMessageList() {
        messageListDelegate.getMessageList(msgType, page).observe(this, messageItemObserver);
    }

    private Observer<ApiResponse<MessageItemResultBean>> messageItemObserver = apiResponse -> {

        ProgressDialog.hide();
        // Both the refresh and load-more indicators are stopped whatever the outcome, because the
        // observer cannot tell which one started the request.
        finishLoad();

        // A null response counts as a network failure. On the first page the empty view replaces
        // the list; on a later page the load-more is rolled back, e.g. page 3 becomes 2.
        if (apiResponse == null) {
            if (page == 0) {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            ToastUtil.showText(mContext, R.string.txt_message_net_error);
            if (page > 0) page--;
            return;
        }

        if (!apiResponse.isSuccess()) {
            if (page == 0) {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (page > 0) page--;
            return;
        }

        MessageItemResultBean data = apiResponse.getData();

        // Page 0 replaces the content. An empty or missing list on page 0 shows the empty view
        // instead of an empty RecyclerView.
        if (page == 0) {
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                layoutNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                itemAdapter.setDataList(data.getList());
                // rankList gets its own copy: the adapter keeps the returned list, and both append
                // each later page once.
                rankList = new ArrayList<>(data.getList());
            } else {
                layoutNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (data != null && data.getList() != null) {
            // Later pages are appended to the end of both the adapter and rankList, keeping their
            // indices aligned.
            itemAdapter.addItems(data.getList(), -1);
            rankList.addAll(data.getList());
        }

        // Full pages hold 10 items. A non-empty page shorter than that, or an empty one, ends
        // load-more: e.g. 7 items stops paging, while 10 items keeps it enabled.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            if (data.getList().size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        } else refreshLayout.finishLoadMoreWithNoMoreData();
    };
    /**
     * Assumes a non-null response; after a join the first page is reloaded and replaces the list.
     */
    private Observer<ApiResponse<JoinTeamBean>> joinTeamObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess()) {
            // The toast reads the company from rankList before the reload replaces it, so position
            // still points at the joined item here.
            ToastUtil.showText(mContext,"加入成功！欢迎加入"+rankList.get(position).getCompanyName());
            page = 0;
            getMessageList();
        }
    };

    /**
     * 一键已读
     */
    public void readAll() {
        messageListDelegate.readAll(msgType).observe(this, readAllObserver);
    }

    private Observer<ApiResponse<Object>> readAllObserver = response -> {
        if (response != null && response.isSuccess()) {
            haveRead = true;
            // MessageReadEvent is posted on the default EventBus so that subscribers elsewhere
            // learn the messages were marked read.
            EventBus.getDefault().post(new MessageReadEvent());
        }
    };

    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with haveRead true is consumed here. Otherwise super handles it, which on
        // Android normally leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && haveRead) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (haveRead)
            setResult(RESULT_OK);
        super.onBackPressed();
    }
}

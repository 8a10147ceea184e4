/*
 * Shows a material page built from two requests. A tutorial payload fills a banner, an
 * auto-scrolling row and a horizontal row, and a paged life list fills a two-column staggered
 * grid. requestNet asks the view delegate for the tutorial, and when all three sections come back
 * non-empty, setGreen requests the first life page. Pull-to-refresh reloads that first page and
 * load-more fetches the next one, both answered by lifeObserver. The listener and the observers
 * share page and time to track the current page and the paging cursor, and on failure a retry
 * button reloads the tutorial.
 */
package com.platform.carbon.module.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.CustomViewsInfo;
import com.platform.carbon.bean.LifeBean;
import com.platform.carbon.bean.TutorialBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.material.adapter.GreenAdapter;
import com.platform.carbon.module.material.adapter.LifeAdapter;
import com.platform.carbon.module.material.adapter.QtxAdapter;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.widget.AutoPollRecyclerView;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.stx.xhb.androidx.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListActivity extends BaseActivity {
    private QMUIRoundButton mBtnRepeat;
    private LinearLayoutCompat mNetError;
    private ImageView mIvLeft;
    private TextView mTvTitle;
    private RecyclerView mRvList;
    private SmartRefreshLayout mRefreshLayout;
    private SuperRecyclerAdapter newsAdapter;

    private XBanner mBanner;

    private AutoPollRecyclerView mRvQtx;
    private RecyclerView mRvGrenn;
    /**
     * Obtained in initData; requestNet and the refresh listener need it assigned before they run.
     */
    private MaterialViewDelegate viewDelegate;
    /**
     * Number of the last life page requested. When it is 1, the next life response replaces the
     * list; any other value makes it append. tutorialObserver resets it to 0 and setGreen sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Sent with each life request, and also the threshold that decides whether more pages exist.
     */
    private int pageSize = 10;
    /**
     * Update time of the last loaded life item, sent as the cursor on load-more; refresh sends an
     * empty string instead.
     */
    private String time;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MaterialListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        getWindow().setBackgroundDrawableResource(R.color.white);
        StatusBarUtil.setColor(this, R.color.white);
    }


    @Override
    public void initView() {
        mBanner = findViewById(R.id.banner);

        mTvTitle = findViewById(R.id.tv_title);
        mIvLeft = findViewById(R.id.iv_left);
        mRvQtx = findViewById(R.id.rv_qtx);
        mRvGrenn = findViewById(R.id.rv_green_travel);

        mRvList = findViewById(R.id.rv_list);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mBtnRepeat = findViewById(R.id.btn_repeat);
        mNetError = findViewById(R.id.net_error);

    }


    @Override
    public void initData() {
        // Scoped to this activity through ViewModelProviders, so the same delegate and repository
        // survive configuration changes.
        viewDelegate = ViewModelProviders.of(this).get(MaterialViewDelegate.class);
        mIvLeft.setImageResource(R.drawable.ic_back_black);
        mTvTitle.setText(R.string.title_material);


        newsAdapter = new LifeAdapter(mContext);

        // Two vertical columns of variable-height life items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new StaggeredItemDecoration(20));
        mRvList.setAdapter(newsAdapter);
    }


    @Override
    public void initListener() {
        mIvLeft.setOnClickListener(view -> finish());

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances the page and sends the saved cursor; after the first page, page becomes
                // 2 and lifeObserver appends the result.
                page++;
                viewDelegate.getLife(time, page, pageSize).observe(MaterialListActivity.this, lifeObserver);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads only the first life page with an empty cursor; the tutorial
                // sections are not requested again.
                page = 1;
                viewDelegate.getLife("", page, pageSize).observe(MaterialListActivity.this, lifeObserver);
            }
        });
    }


    @Override
    public void requestNet() {
        super.requestNet();
        // Whichever observer answers hides this dialog.
        ProgressDialog.show(mContext);
        viewDelegate.getTutorial().observe(this, tutorialObserver);
    }


    private Observer<ApiResponse<TutorialBean>> tutorialObserver = response -> {
        ProgressDialog.hide();
        // Ends any running refresh or load-more animation before the result is inspected.
        finishLoad();
        if (response.isSuccess() && response.getData() != null) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            page = 0;
            TutorialBean tutorial = response.getData();
            // 仅当所有板块都有数据时才填充页面
            if (tutorial != null && tutorial.getHead() != null && tutorial.getHead().size() > 0
                    && tutorial.getGreen() != null
                    && tutorial.getGreen().size() > 0
                    && tutorial.getQtx() != null && tutorial.getQtx().size() > 0) {
                // setGreen also fires the first life request, so if any section is missing the
                // life list is never loaded and page stays 0.
                setTutorial(tutorial);
                setGreen(tutorial);
                setBanner(tutorial);
            }
        } else {
            // A successful response with null data falls through here and leaves the screen
            // unchanged; only a failure swaps in the error view.
            if (!response.isSuccess()) {
                mRefreshLayout.setVisibility(View.GONE);
                mNetError.setVisibility(View.VISIBLE);
                // Retrying reloads the tutorial, which then reloads the first life page.
                mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialog.show(mContext);
                        viewDelegate.getTutorial().observe(MaterialListActivity.this, tutorialObserver);
                    }
                });
            }

        }
    };

    private Observer<ApiResponse<List<LifeBean>>> lifeObserver = response -> {
        ProgressDialog.hide();
        finishLoad();
        if (response.isSuccess() && response.getData() != null) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNetError.setVisibility(View.GONE);
            List<LifeBean> data = response.getData();
            // The cursor is updated only when the page has items, so an empty page keeps the
            // previous cursor.
            if (!data.isEmpty()) {
                time = data.get(data.size() - 1).getUpdateTime();
            }
            if (page == 1) {
                newsAdapter.setDatas(data, 1);
            } else {
                newsAdapter.addItems(data);
            }
            // A full page means more may remain. With pageSize 10, a page of 10 items keeps
            // load-more on, while 7 items mark the end.
            if (data != null && data.size() >= pageSize) {
                mRefreshLayout.setEnableLoadMore(true);
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (!TextUtils.equals("数据解析出错", response.getMessage())) {
            mRefreshLayout.setVisibility(View.GONE);
            mNetError.setVisibility(View.VISIBLE);
            mBtnRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialog.show(mContext);
                    viewDelegate.getTutorial().observe(MaterialListActivity.this, tutorialObserver);
                }
            });
        }

    };


    private void setBanner(TutorialBean tutorialBean) {
        List<CustomViewsInfo> data = new ArrayList<>();
        for (TutorialBean.HeadBean head : tutorialBean.getHead()) {
            data.add(new CustomViewsInfo(head.getImgHead(), head.getId()));
        }
        // Auto-play runs only with three or more banners; one or two stay still.
        mBanner.setAutoPlayAble(data.size() > 2);
        mBanner.setBannerData(R.layout.item_banner, data);
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The analytics event is sent only for a logged-in user. The web page opens either
                // way, with the banner's id as taskId.
                if (Global.getUserInfoBean() != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Interesting_banner1_ID", data.get(position).getId());
                    map.put("Interesting_banner1_UserID", Global.getUserInfoBean().getUserId());
                    map.put("Interesting_banner1_UserPhone", Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(MaterialListActivity.this.mContext,
                            "Interesting.banner1.click", map);
                }
                String url = "https://cdn.example/file/202204/youLiao/#/strategy?taskId=" + data.get(position).getId();
                WebActivityStartConstructor.start(MaterialListActivity.this, url);
            }
        });

        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView ivSellersPic = view.findViewById(R.id.iv_pic);
                // Each banner image goes through the round-image loader, which receives 20 as its
                // corner value.
                GlideUtil.getInstance()
                        .loadRoundImage(ivSellersPic, data.get(position).getXBannerUrl(), 20);
            }
        });
    }

    private void setGreen(TutorialBean tutorialBean) {
        // Each tutorial response builds a fresh adapter, which replaces any previous one.
        GreenAdapter greenAdapter = new GreenAdapter();
        greenAdapter.addData(tutorialBean.getGreen());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvGrenn.setLayoutManager(layoutManager);
        mRvGrenn.setAdapter(greenAdapter);
        greenAdapter.notifyDataSetChanged();

        // Setting page to 1 makes lifeObserver replace the list instead of appending to it for
        // this first request.
        page = 1;
        viewDelegate.getLife("", page, pageSize).observe(this, lifeObserver);
    }

    private void setTutorial(TutorialBean tutorialBean) {
        QtxAdapter qtxAdapter = new QtxAdapter(this, tutorialBean.getQtx());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvQtx.setLayoutManager(layoutManager);
        mRvQtx.setAdapter(qtxAdapter);
        qtxAdapter.notifyDataSetChanged();
        // Starts the row's automatic scrolling; onDestroy stops it.
        mRvQtx.start();
    }


    /**
     * Both observers call this, so it closes the refresh and load-more states whichever one
     * started the request.
     */
    public void finishLoad() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before the view was looked up.
        if (mRvQtx != null) {
            mRvQtx.stop();
        }
    }
}

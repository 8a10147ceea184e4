/*
 * Paged news list for one module ID, with pull-to-refresh and load-more. A flag chooses between
 * the full row adapter and the title-only adapter. The page number is kept in a field: refresh
 * resets it to zero and load-more raises it. Both call getDataList, and a single shared observer
 * either replaces or appends rows. That observer also decides from the reply's size whether more
 * pages can be loaded, and steps the page back when a later page fails.
 */
package com.platform.carbon.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.NewsBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.widget.LinearDecoration;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 资讯列表页
 */
public class NewsListActivity extends BaseActivity {

    /**
     * Intent extra keys read back in getParams_2. start() writes all three.
     */
    public static final String EXTRA_MODULE_ID = "moduleId";

    public static final String EXTRA_TITLE = "title";

    /**
     * style_simple: 仅列表展示标题，标题可点击到详情
     */
    public static final String EXTRA_SIMPLE = "style_simple";

    private ImageView ivLeft;

    private View layoutTitle;

    private TextView tvTitle;

    //下拉刷新
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;


    private NewsViewDelegate viewDelegate;

    /**
     * Raw type, because it holds either CommonNewsSimpleAdapter or CommonNewsAdapter, chosen in
     * initData.
     */
    private SuperRecyclerAdapter newsAdapter;

    private LinearDecoration linearDecoration;
    private LinearLayoutManager layoutManager;

    private String moduleId, title;

    /**
     * Zero-based page index. Page 0 means the list is replaced, and any higher page is appended.
     */
    private int page = 0;

    /**
     * Request size. The observer compares reply sizes against a literal 10, not against this
     * field.
     */
    private int pageSize = 10;

    //简洁样式，仅展示标题，精简的布局展示
    private boolean showSimpleStyle = false;

    public static void start(Activity act, String moduleId, String title){
        start(act,moduleId,title,false);
    }

    public static void start(Activity act, String moduleId, String title,boolean showSimpleStyle){
        Intent intent=new Intent(act,NewsListActivity.class);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SIMPLE, showSimpleStyle);
        act.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_common_title_refresh);
        StatusBarUtil.setColor(this,R.color.white);
    }

    /**
     * Missing extras fall back to an empty module ID and title and the full style, so later code
     * never sees null for these fields.
     */
    @Override
    public void getParams_2() {
        super.getParams_2();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            moduleId = bundle.getString(EXTRA_MODULE_ID, "");
            title = bundle.getString(EXTRA_TITLE, "");
            showSimpleStyle = bundle.getBoolean(EXTRA_SIMPLE,false);
        }else{
            moduleId = "";
            title = "";
            showSimpleStyle = false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutTitle = findViewById(R.id.layout_title);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(NewsViewDelegate.class);

        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText(title);
        layoutTitle.setBackgroundResource(R.color.white);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter style is fixed at this point. Changing showSimpleStyle later has no effect
        // on the list.
        if(showSimpleStyle) {
            newsAdapter = new CommonNewsSimpleAdapter(mContext);
        }else{
            newsAdapter = new CommonNewsAdapter(mContext);
        }

        recyclerView.setAdapter(newsAdapter);
        // The null check keeps a second initData call from adding the divider decoration twice.
        if (linearDecoration == null) {
            linearDecoration = new LinearDecoration.Builder(mContext).setDivder(R.dimen.gap_semi_dp).setLeftPadding(R.dimen.common_padding_left)
                    .setRightPadding(R.dimen.common_padding_right).setDividerColor(R.color.grey_e6e6e6).build();
            recyclerView.addItemDecoration(linearDecoration);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(v->finish());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request; a failed load steps it back in
                // the observer.
                page++;
                getDataList(moduleId, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts from page 0, so the observer replaces the whole list.
                page = 0;
                getDataList(moduleId, page);
            }
        });
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // The progress dialog is shown only for the first request. Refresh and load-more rely on
        // the refresh layout's own indicators, and the observer hides the dialog on every reply.
        ProgressDialog.show(mContext);
        getDataList(moduleId, page);
    }

    private void getDataList(String moduleId, int page) {
        // Every request reports to the same listObserver, which reads the page field when the
        // reply arrives, not the page that was requested.
        viewDelegate.getNewsList(moduleId, page, pageSize).observe(this, listObserver);
    }

    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Both refresh and load-more indicators are stopped first, whichever action started the
     * request.
     */
    private Observer<ApiResponse<List<NewsBean>>> listObserver = response -> {
        ProgressDialog.hide();
        finishLoad();

        if (response.isSuccess() && response.getData() != null) {
            List<NewsBean> newsBeanList = response.getData();
            if (page == 0) {
                newsAdapter.setDatas(newsBeanList, 1);
            } else {
                newsAdapter.addItems(newsBeanList);
            }

            // A full page of 10 or more keeps load-more enabled. For example, 7 items means the
            // end was reached, and the footer switches to "no more data".
            if (newsBeanList != null && newsBeanList.size() >= 10) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            // A failed load-more undoes the increment from onLoadMore. For example, if page 2
            // fails, page returns to 1, so the next load-more asks for page 2 again. A failed page
            // 0 stays at 0.
            if (page > 0) {
                page--;
            }
            ToastUtil.showText(mContext, response.getMessage());
        }
    };
}

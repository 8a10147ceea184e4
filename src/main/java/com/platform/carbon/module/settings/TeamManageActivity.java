/*
 * Manages the user's company team. requestNet loads the teams into the list, and the first entry
 * of that list is treated as the current team. Tapping a row parses a root id from the row's path
 * and searches within it; the search result fills and shows ChooseTeamDialog. Choosing a different
 * team asks for confirmation, leaves the current team with root = 0, and leaveTeamObserver then
 * joins the team held in the static ChooseTeamDialog.id. The exit button leaves with root = 1, and
 * that observer finishes the screen and posts WebFinishEvent. root, data and Id are shared across
 * these callbacks, so each one must be set before the step that reads it.
 */
package com.platform.carbon.module.settings;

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
import com.platform.carbon.adapter.TeamItemAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.ChooseTeamDialog;
import com.platform.carbon.event.WebFinishEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.widget.LinearDecoration;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的团管理
 */
public class TeamManageActivity extends BaseActivity {

    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private TextView btOut;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Tells leaveTeamObserver why the team was left: 0 means a switch, so a join follows, and 1
     * means a plain exit. It must be set before every leaveTeam call.
     */
    private int root = 0;
    private LinearLayoutManager linearLayoutManager;
    private static final int REQ_MSG_LIST = 1001;
    private TeamItemAdapter adapter;
    private LinearDecoration linearDecoration;
    private RankViewDelegate viewDelegate;
    /**
     * Built once in initView and reused for every search, with its text cleared before each new
     * row search.
     */
    ChooseTeamDialog chooseTeamDialog;
    /**
     * Set by myTeamObserver only when the list is non-empty; data.get(0) is read as the current
     * team in both the switch and exit flows.
     */
    List<MyTeamBean> data;
    /**
     * Root id segment parsed from the tapped row's path; the dialog's text-change searches reuse
     * it.
     */
    String Id;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TeamManageActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(com.platform.carbon.R.color.grey_f7f7f7);
        setContentView(R.layout.activity_team_manage);
        StatusBarUtil.setColor(this, com.platform.carbon.R.color.white);
    }

    @Override
    public void initView() {
        super.initView();

        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        btOut = findViewById(R.id.btn_login_out);
        layoutTitle = findViewById(R.id.layout_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Both pull-to-refresh and load-more are turned off, so the list only changes through
        // requestNet.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);//切换不能刷新
        recyclerView = findViewById(R.id.recycler_view);

        chooseTeamDialog = new ChooseTeamDialog(mContext, new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                // Compares the current team's id with the selection in the static
                // ChooseTeamDialog.id; Integer.valueOf throws NumberFormatException if that string
                // is not numeric.
                if (data.get(0).getId() == Integer.valueOf(ChooseTeamDialog.id)) {
                    ToastUtil.showText(mContext, "您已经在此团队中了，无法重复加入");
                } else {
                    AskDialog askDialog = new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                        @Override
                        public void onClick(View viewHint, String content) {
                            //离开旧的团队
                            ProgressDialog.show(mContext);
                            // root is set to 0 before leaving, so a successful leave goes on to
                            // joinTeam instead of closing the screen.
                            root = 0;
                            viewDelegate.leaveTeam(data.get(0).getId()).observe(TeamManageActivity.this, leaveTeamObserver);
                        }
                    }, "是否切换团队", "切换团队后将会清空你的团队贡献值", "取消", "立即切换");
                    askDialog.show();
                }
            }
        }, "取消", "立即切换");
        // Each text change in the dialog runs a new search within the same root Id, using the
        // typed text as the keyword.
        chooseTeamDialog.setChangeListener(new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                searchIn(Id, content);
            }
        });

    }

    /**
     * Each call registers another observer on the LiveData returned by searchTeamIn; results are
     * handled by searchObserverIn.
     */
    private void searchIn(String Id, String word) {

        viewDelegate.searchTeamIn(Id, word).observe(this, searchObserverIn);
    }


    @Override
    public void initData() {
        super.initData();

        ivLeft.setImageResource(com.platform.carbon.R.drawable.ic_back_black);
        tvTitle.setText("我的团管理");
        layoutTitle.setBackgroundResource(com.platform.carbon.R.color.white);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeamItemAdapter(mContext);

        recyclerView.setAdapter(adapter);
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        // The null check keeps the divider decoration from being added twice if initData runs
        // again, which would double the dividers.
        if (linearDecoration == null) {
            linearDecoration = new LinearDecoration.Builder(mContext)
                    .setDivder(com.platform.carbon.R.dimen.gap_semi_dp)
                    .setLeftPadding(com.platform.carbon.R.dimen.common_padding_left)
                    .setRightPadding(com.platform.carbon.R.dimen.common_padding_right)
                    .setDividerColor(com.platform.carbon.R.color.grey_e6e6e6)
                    .setDividerBackground(com.platform.carbon.R.color.white)
                    .setDividerEnd(1).build();
            recyclerView.addItemDecoration(linearDecoration);

        }
        btOut.setOnClickListener(view -> {
            // A null list (teams not loaded yet) and an empty list both give the "no company team"
            // toast.
            if (data == null || data.size() <= 0) {
                ToastUtil.showText(mContext, "暂无企业团队");
            } else {
                AskDialog askDialog = new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        // root = 1 makes leaveTeamObserver treat the success as an exit and finish
                        // the screen.
                        root = 1;
                        viewDelegate.leaveTeam(data.get(0).getId()).observe(TeamManageActivity.this, leaveTeamObserver);
                    }
                }, "确定退出当前团吗？", "*退出后，您在团队中贡献的减排量将清零，再次加入团队将重新开始累计");
                askDialog.show();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(view -> finish());
    }

    @Override
    public void requestNet() {
        super.requestNet();

        // The progress dialog shown here is hidden by myTeamObserver whatever the result.
        ProgressDialog.show(mContext);
        viewDelegate.getMyTeam().observe(this, myTeamObserver);
    }

    /**
     * 查询我的团队
     */
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = response -> {
        ProgressDialog.hide();
        // A failed response or null data is dropped silently; only a successful empty list shows a
        // toast.
        if (response.isSuccess() && response.getData() != null) {
            if (response.getData().size() > 0) {
                adapter.setDataList(response.getData());
                data = response.getData();
                adapter.setOnItemClick(new OnDialogListener.OnIntListener() {
                    @Override
                    public void onClick(int position) {
                        // The id is the text between the leading "/" and the next one. For
                        // example, "/12/34" gives indexOf("/", 1) = 3 and Id = "12"; a path with
                        // no second slash makes substring throw.
                        String path = response.getData().get(position).getPath();
                        int startIndex = path.indexOf("/", 1);//表示寻找的开始索引
                        Id = path.substring(1, startIndex);
                        searchIn(Id, "");
                        // The dialog's search text is cleared so it doesn't carry over from a
                        // previous row.
                        chooseTeamDialog.clearText();
                    }
                });

            } else {
                ToastUtil.showText(mContext, "暂无企业团队");
            }
        }
    };

    /**
     * 退出团队
     */
    private Observer<ApiResponse<Object>> leaveTeamObserver = response -> {
        // On the switch path the progress dialog stays up through the join, and joinTeamObserver
        // hides it.
        if (response.isSuccess()) {
            if (root == 1) {//退出
                ProgressDialog.hide();
                ToastUtil.showText(mContext, "退出企业团队成功");
                finish();
                // The screen finishes first and then WebFinishEvent is posted on the default
                // EventBus.
                EventBus.getDefault().post(new WebFinishEvent());
            } else {//加入
                //加入新的团队
                joinTeam();
            }
        } else {
            ProgressDialog.hide();
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * 加入团队
     */
    private void joinTeam() {

        // Joins with an empty string, the id parsed from ChooseTeamDialog.id and -1L; parseInt
        // throws NumberFormatException on a non-numeric id.
        viewDelegate.joinTeam("", Integer.parseInt(ChooseTeamDialog.id), -1L).observe(this, joinTeamObserver);
    }

    /**
     * 加入团队
     */
    private Observer<ApiResponse<JoinTeamBean>> joinTeamObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess()) {
            ToastUtil.showText(mContext, "团队切换成功");
            finish();
        } else {
            // An ApiStatus.NO_REAL_NAME code opens the fixed web page in s through
            // WebActivityStartConstructor; any other failure shows the server message.
            if (response.getCode().equals(ApiResponse.ApiStatus.NO_REAL_NAME)) {//用户未实名
                String s = "https://cdn.example/file/h5/enterCluster/#/realNameAuthentication";
                WebActivityStartConstructor.start(this, s, 1);
            } else {
                ToastUtil.showText(mContext, response.getMessage());
            }
        }
    };


    /**
     * 查找
     */
    private Observer<ApiResponse<SearchTeamBean>> searchObserverIn = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null
                && response.getData().getDataList() != null && !response.getData().getDataList().isEmpty()) {
            // Only the first entry of the data list is used for the dialog's members and company
            // name; an empty list is skipped.
            chooseTeamDialog.setData(response.getData().getDataList().get(0).getSubordinateList(), response.getData().getDataList().get(0).getCompanyName());
            // The dialog is shown only after a successful, non-empty search; a failed or empty
            // search hides the progress dialog and shows nothing.
            chooseTeamDialog.show();
        }
    };
}

/*
 * Lets the user search teams by name as they type, then pick a result and join it, possibly after
 * choosing a subordinate unit. Each text change starts a team search, and a sequence counter drops
 * any result that arrives after a newer search or a clear. Picking a result stores its index, then
 * loads its subordinate list: a non-empty list opens the choose-team dialog, and an empty one goes
 * straight to a join confirmation. Joining reads the team id and company name from static fields
 * on ChooseTeamDialog. A missing real-name check opens a web page, and the returned result or a
 * success event finishes the flow.
 */
package com.platform.carbon.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.SearchTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.JoinTeamBean;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.ChooseTeamDialog;
import com.platform.carbon.event.RealNameSuccessEvent;
import com.platform.carbon.event.TeamJoinEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.platform.carbon.utils.TextUtils;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamSearchActivity extends BaseActivity {

    private RelativeLayout rlSearch;
    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView rcView;
    private RankViewDelegate viewDelegate;
    private LinearLayout llNoData;
    SearchTeamAdapter adapter;
    /**
     * Holds the current search results; the item index stored in position and later lookups by id
     * refer into this list.
     */
    List<SearchTeamBean.DataListBean> list = new ArrayList<>();
    /**
     * Index of the result row last tapped; searchIn and the no-subordinate join path read it.
     */
    private int position;
    /**
     * Raised by each new search and by clearing the box, so only the newest request may update the
     * views.
     */
    private int searchSeq;
    ChooseTeamDialog chooseTeamDialog;


    /**
     * Shows the results list when the search returns items and the empty view when it returns
     * none; a failed response leaves the views as they were.
     */
    private Observer<ApiResponse<SearchTeamBean>> searchObserver = arg -> {
        ProgressDialog.hide();
        if (arg.isSuccess() && arg.getData() != null) {
            if(arg.getData().getDataList().size()>0) {
                llNoData.setVisibility(View.GONE);
                rcView.setVisibility(View.VISIBLE);
                list= arg.getData().getDataList();
               adapter.setDataList(list);
            }else{
                llNoData.setVisibility(View.VISIBLE);
                rcView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Handles the first subordinate lookup after a row is tapped, using the first returned entry.
     */
    private Observer<ApiResponse<SearchTeamBean>> searchObserverIn = arg -> {
        ProgressDialog.hide();
        if (arg.isSuccess() && arg.getData() != null) {
            if(arg.getData().getDataList().get(0).getSubordinateList().size()>0) {
                // Subordinates exist, so the user picks one in the dialog, which is also given the
                // company name.
                chooseTeamDialog.setData(arg.getData().getDataList().get(0).getSubordinateList(), arg.getData().getDataList().get(0).getCompanyName());
                chooseTeamDialog.show();
            }else {
                // No subordinates: the tapped team itself becomes the join target, written to the
                // same static fields that joinTeam reads.
                ChooseTeamDialog.id= list.get(position).getId();
                ChooseTeamDialog.companyName= list.get(position).getCompanyName();
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        joinTeam();
                    }
                }, "加入确认",
                        "是否加入该企业的碳减排团账本？",
                        "-加入后将在企业团中展示你的排名\n-每人仅限加入一个企业团",
                        "暂不加入",
                        "立即加入").show();
            }
        }
    };
    /**
     * Answers a filtered lookup typed inside the dialog and only refreshes the dialog's list,
     * without showing it again or asking to join.
     */
    private Observer<ApiResponse<SearchTeamBean>> searchObserverIn2 = arg -> {
        ProgressDialog.hide();
        if (arg.isSuccess() && arg.getData() != null) {
            chooseTeamDialog.setData(arg.getData().getDataList().get(0).getSubordinateList(), arg.getData().getDataList().get(0).getCompanyName());
        }
    };
    /**
     * Reacts to a join attempt in one of three ways: success, a missing real-name check, or any
     * other error.
     */
    private Observer<ApiResponse<JoinTeamBean>> joinTeamObserver = arg -> {
        ProgressDialog.hide();
        if (arg.isSuccess()) {
            ToastUtil.showText(mContext, "加入成功！欢迎加入"+ ChooseTeamDialog.companyName);
            // Posts an event so that other screens can react to the new team membership before
            // this one closes.
            EventBus.getDefault().post(new TeamJoinEvent());
            finish();
        } else if (arg.getCode().equals(ApiResponse.ApiStatus.NO_REAL_NAME)) {
            // Opens the real-name page with request code 1; onActivityResult and realNameSuccess
            // handle what comes back.
            WebActivityStartConstructor.start(this, "https://cdn.platform.example/file/h5/enterCluster/#/realNameAuthentication", 1);
        } else {
            ToastUtil.showText(mContext, arg.getMessage());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_search);
        StatusBarUtil.setColor(this, R.color.white);
        // Registration is required for realNameSuccess to receive its event.
        EventBus.getDefault().register(this);

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void initView() {
        super.initView();
        rlSearch = findViewById(R.id.rl_search);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rcView = findViewById(R.id.rc_view);
        llNoData = findViewById(R.id.ll_no_data);
        // The transition name lets the search bar take part in a shared-element enter transition.
        rlSearch.setTransitionName("rlSearch");
        postponeEnterTransition();
        startPostponedEnterTransition();
        // Cancel logs an analytics event only when a user is signed in, then closes with the
        // reverse transition.
        tvCancel.setOnClickListener(v -> {
            if(Global.getUserInfoBean()!=null){
                Map<String, Object> map = new HashMap<>();
                map.put("User_id",Global.getUserInfoBean().getUserId());
                map.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "TeamSearch.cancel", map);
            }
            hideKeyboard();
            finishAfterTransition();
        });
        etSearch.setFocusable(true);
        etSearch.requestFocus();
        // Both dialog listeners are set up once here and reused for every tapped row; confirming
        // in the dialog starts the join.
        chooseTeamDialog=new ChooseTeamDialog(mContext, new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                joinTeam();
            }
        });
        // Typing in the dialog filters the subordinates of the row stored in position, through the
        // non-empty branch of searchIn.
        chooseTeamDialog.setChangeListener(new OnDialogListener.OnStringViewListener() {
            @Override
            public void onClick(View viewHint, String content) {
                searchIn(list.get(position).getId(),content);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query starts a search. An empty one bumps searchSeq so pending
                // responses are ignored, then hides both the results and the empty view.
                if(s.toString().length()>0) {
                    search(s.toString());
                }else {
                    searchSeq++;
                    llNoData.setVisibility(View.GONE);
                    rcView.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the empty view copies a fixed string to the clipboard.
        llNoData.setOnClickListener(v -> {
            TextUtils.copyToClipboard(mContext,"support_account01");
        });
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter=new SearchTeamAdapter(mContext);
        rcView.setAdapter(adapter);
        adapter.setOnItemClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int position) {
                // The index is stored before the lookup because the observers and the dialog's
                // change listener read it later.
                TeamSearchActivity.this.position=position;
                if(Global.getUserInfoBean()!=null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    map.put("search_word",etSearch.getText().toString());
                    MobclickAgent.onEventObject(mContext, "Search.word", map);
                }
                if(Global.getUserInfoBean()!=null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "Search.result", map);
                }
                if(Global.getUserInfoBean()!=null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("User_id",Global.getUserInfoBean().getUserId());
                    map.put("User_phone",Global.getUserInfoBean().getPhone());
                    MobclickAgent.onEventObject(mContext, "SearchResult.view", map);
                }
                // An empty word selects searchObserverIn, which decides between the dialog and a
                // direct join confirmation. The dialog's previous filter text is then cleared.
                searchIn(list.get(TeamSearchActivity.this.position).getId(),"");
                chooseTeamDialog.clearText();

            }
        });
    }

    public void joinTeam() {
       // The id is parsed as an int, so it must hold a decimal number; the other two arguments are
       // passed as fixed values.
       viewDelegate.joinTeam("",Integer.parseInt(ChooseTeamDialog.id),-1L).observe(this, joinTeamObserver);
    }

    private void search(String word) {
        // Each call captures its own number. For example, typing "a" then "ab" gives seq 1 and 2,
        // so a late reply for "a" sees searchSeq 2 and is dropped.
        final int seq = ++searchSeq;
        viewDelegate.searchTeam(word).observe(this, arg -> {
            if (seq == searchSeq) {
                searchObserver.onChanged(arg);
            }
        });
        // The word is also passed to the adapter right away, separate from the network result.
        adapter.searchWord(word);
    }
    private void searchIn(String id,String word) {
        // Chooses the observer: a filter word only refreshes the open dialog, while an empty word
        // runs the full flow that follows a row tap.
        if(word.length()>0){
            viewDelegate.searchTeamIn(id,word).observe(this, searchObserverIn2);
        }else {
            viewDelegate.searchTeamIn(id,word).observe(this, searchObserverIn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from a started page with result code 99, the join is attempted again
        // with the same stored id.
        if (resultCode == 99) {
            joinTeam();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the back press as an analytics event; the key is still passed on, so normal
        // back handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            if(Global.getUserInfoBean()!=null){
                Map<String, Object> map = new HashMap<>();
                map.put("User_id",Global.getUserInfoBean().getUserId());
                map.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "TeamSearch.back", map);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The event arrives on the main thread in posting order; a successful real-name check closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void realNameSuccess(RealNameSuccessEvent event) {
        finish();
    }
}

/*
 * Shows the signed-in user's team list in a vertical RecyclerView and sends taps either to a
 * search screen or to a web page. onCreate sets the layout and logs a view analytics event.
 * initData binds the views, wires the click handlers, creates the adapter and gets the
 * RankViewDelegate view model. onResume then subscribes myTeamObserver to the view model's team
 * data so the observer can fill the adapter. Both the observer and the click handlers use fields
 * set in initData, so initData must run before they fire.
 */
package com.platform.carbon.module.personal;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.MyTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamAcitvity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvSubmit;
    private RelativeLayout rlSearch;
    private TextView etSearch;
    private RecyclerView rcView;
    MyTeamAdapter adapter;
    private RankViewDelegate viewDelegate;

    /**
     * Only a successful response with non-null data changes the screen, so a failure leaves the
     * current list and the tvSubmit visibility as they were. tvSubmit is shown only when the list
     * has at least one entry: with 3 teams it is visible, and with 0 it is gone.
     */
    private Observer<ApiResponse<List<MyTeamBean>>> myTeamObserver = listApiResponse -> {
        if (listApiResponse.isSuccess() && listApiResponse.getData() != null) {
            if (listApiResponse.getData().size() > 0)
                tvSubmit.setVisibility(View.VISIBLE);
            else tvSubmit.setVisibility(View.GONE);
            adapter.setDataList(listApiResponse.getData());
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyTeamAcitvity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // setStatusBarColor exists from API 21, and this tint is applied only on API 21 and 22.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        // The event is sent only when user info is present, which avoids a null dereference on
        // getUserId when no user is signed in.
        if (Global.getUserInfoBean()!= null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "Search.view", map);
        }
    }

    @Override
    public void initData() {
        super.initData();
        ivBack = findViewById(R.id.iv_back);
        tvSubmit = findViewById(R.id.tv_submit);
        rlSearch = findViewById(R.id.rl_search);
        etSearch = findViewById(R.id.et_search);
        rcView = findViewById(R.id.rc_view);
        etSearch.setOnClickListener(v -> {
            // The pair marks rlSearch as a shared element under the transition name "rlSearch".
            // The search screen must use the same name for the animation to link the two views.
            Pair<View, String> pairDate = new Pair<>(rlSearch, "rlSearch");
            startActivity(new Intent(MyTeamAcitvity.this,TeamSearchActivity.class), ActivityOptions.makeSceneTransitionAnimation(this, pairDate).toBundle());
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("User_id", Global.getUserInfoBean().getUserId());
                map1.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Search.click", map1);
            }
        });
        ivBack.setOnClickListener(v -> finish());
        adapter = new MyTeamAdapter(mContext);
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        rcView.setAdapter(adapter);
        // The view model is scoped to this activity, so it survives configuration changes and
        // onResume reads the same instance.
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        adapter.setOnItemClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int position) {
                // Every row opens the same web page, and position is not used.
                WebActivityStartConstructor.start(MyTeamAcitvity.this, "https://cdn.example/file/h5/enterCluster/#/", 1);
            }
        });
    }


    @Override
    public void requestNet() {
        super.requestNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observing with this activity as owner ties delivery to its lifecycle. LiveData accepts
        // repeat calls on each resume with the same observer and owner.
        viewDelegate.getMyTeam().observe(this, myTeamObserver);
    }
}

/*
 * Shows a team list page: initView binds a search field, a RecyclerView backed by MyTeamAdapter
 * and a click handler for the items. Tapping the search field opens TeamSearchActivity with a
 * shared-element transition on the search bar. When user info is present, the tap also logs a
 * Search.click analytics event with the user's id and phone. Tapping any item opens the same web
 * page through WebActivityStartConstructor.
 */
package com.platform.carbon.module.personal;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.MyTeamAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.rank.RankViewDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyTeamFragment extends BaseFragment {

    private TextView tvSubmit, etSearch;
    private RelativeLayout rlSearch;
    private RecyclerView rcView;
    MyTeamAdapter adapter;
    private RankViewDelegate viewDelegate;

    /**
     * Opens TeamActivity, which hosts this page for any type but 0.
     */
    public static void start(Activity act) {
        TeamActivity.start(act, 1, 0);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        rlSearch = rootView.findViewById(R.id.rl_search);
        etSearch = rootView.findViewById(R.id.et_search);
        rcView = rootView.findViewById(R.id.rc_view);

        etSearch.setOnClickListener(v -> {

            Pair<View, String> rlSearchPair = new Pair<>(rlSearch, "rlSearch");
            Intent intent = new Intent(mContext, TeamSearchActivity.class);
            ActivityOptions options = ActivityOptions.
                    makeSceneTransitionAnimation((Activity) this.mContext, rlSearchPair);
            startActivity(intent, options.toBundle());
            // The analytics event is skipped when no user info is stored, so taps without a user
            // send nothing.
            if (Global.getUserInfoBean()!=null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "Search.click", map);
            }


        });

        adapter = new MyTeamAdapter(mContext);
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        rcView.setAdapter(adapter);
        viewDelegate = ViewModelProviders.of(this).get(RankViewDelegate.class);
        adapter.setOnItemClick(new OnDialogListener.OnIntListener() {
            @Override
            public void onClick(int position) {

                // The position is ignored: every item opens the same page, with 1 as the last
                // argument.
                WebActivityStartConstructor.start((Activity) mContext, "https://cdn.greenapp.example/file/h5/enterCluster1.4.4/#/",1);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void requestNet() {
        super.requestNet();
    }

    @Override
    public int setLayoutViewId() {
        return R.layout.activity_team;
    }
}

/*
 * Shows the user's sign-in history as a vertical list. initData obtains the delegate and sets up a
 * RecyclerView with SignHistoryAdapter. It then requests signHistory and hands the returned list
 * to the adapter on success; failures leave the list as it was.
 */
package com.platform.carbon.module.personal.sign;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.SignHistoryAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.module.personal.logic.SignExtraInfoViewDelegate;

public class HistoryActivity extends BaseActivity {


    private ImageView mIvLeft;
    private TextView mTvRule;
    private RecyclerView mRcView;
    private RelativeLayout mLlTitle;
    SignExtraInfoViewDelegate signExtraInfoViewDelegate;
    SignHistoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sget_histirory);
        Window window = getWindow();
        // Lays content under a transparent status bar with dark icons; the light-status-bar flag
        // only takes effect from API 23.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from Lollipop on,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mLlTitle = findViewById(R.id.ll_title);
        mIvLeft = findViewById(R.id.iv_left);
        mTvRule = findViewById(R.id.tv_rule);
        mRcView = findViewById(R.id.rc_view);

        mIvLeft.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to this activity, so the repository and its requests are released when the
        // activity finishes, not on rotation.
        signExtraInfoViewDelegate = ViewModelProviders.of(this).get(SignExtraInfoViewDelegate.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRcView.setLayoutManager(layoutManager);
        adapter = new SignHistoryAdapter(mContext);
        mRcView.setAdapter(adapter);


        // getlist uses both signExtraInfoViewDelegate and adapter, so it must stay after their
        // assignment.
        getlist();
    }

    private void getlist() {
        // Observed with the activity as owner, so the callback stops after destroy; a failed
        // response is ignored and no error is shown.
        signExtraInfoViewDelegate.signHistory().observe(this, s -> {
            if (s.isSuccess()) {
                // setNewInstance replaces the adapter's data with the response list in one step.
                adapter.setNewInstance(s.getData());
            }
        });
    }
}

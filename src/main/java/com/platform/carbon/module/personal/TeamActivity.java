/*
 * Hosts a single team page in a ViewPager: TeamFragment when the intent's "type" extra is 0, which
 * is also the default when the extra is absent, and MyTeamFragment otherwise. onCreate reads the
 * extras, sets the layout and registers with EventBus before calling initView, and initData then
 * builds the fragment list and the adapter. A TeamJoinEvent replaces the first page with a fresh
 * TeamFragment. A RealNameSuccessEvent or a WebFinishEvent closes the screen.
 */
package com.platform.carbon.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.platform.carbon.R;
import com.platform.carbon.adapter.CommonFragmentPagerAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.event.RealNameSuccessEvent;
import com.platform.carbon.event.TeamJoinEvent;
import com.platform.carbon.event.WebFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamActivity extends BaseActivity {

    private ImageView ivLeft;
    private RelativeLayout rlDoing;
    private ImageView ivDoing;
    private TextView tvDoing;
    private RelativeLayout rlHistory;
    private ImageView ivHistory;
    private TextView tvHistory;

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private CommonFragmentPagerAdapter pagerAdapter;

    /**
     * Starts this screen with the type that picks the fragment and an enter value; onCreate reads
     * both back, using 0 as the default.
     */
    public static void start(Activity activity, int type, int enter) {
        Intent intent = new Intent(activity, TeamActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("enter", enter);
        activity.startActivity(intent);
    }

    int enter;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        enter = getIntent().getIntExtra("enter", 0);
        setContentView(R.layout.activity_team_team);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rlDoing = (RelativeLayout) findViewById(R.id.rl_doing);
        ivDoing = (ImageView) findViewById(R.id.iv_doing);
        tvDoing = (TextView) findViewById(R.id.tv_doing);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_history);
        ivHistory = (ImageView) findViewById(R.id.iv_history);
        tvHistory = (TextView) findViewById(R.id.tv_history);
    }

    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        // This list holds the only page. The adapter below reads it on every call, so
        // onTeamJoinEvent can swap its contents and then notify the adapter.
        fragments = new ArrayList<>();
        if (type == 0) {
            TeamFragment fragment = new TeamFragment();
            fragments.add(fragment);
        } else {
            MyTeamFragment fragment = new MyTeamFragment();
            fragments.add(fragment);
        }
        rlHistory.setOnClickListener(v -> viewPager.setCurrentItem(1, true));
        // Page selection drives the tab highlight through changeTab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                // The id comes from the fragment's hash code, so a replaced fragment gets a new
                // id. FragmentPagerAdapter then creates it fresh instead of reusing the fragment
                // already held by the fragment manager under the old id.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE for every item makes notifyDataSetChanged remove and
                // re-add all pages, which is what lets the swap in onTeamJoinEvent appear on
                // screen.
                return POSITION_NONE;
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(v -> finish());
    }


    /**
     * Position 0 shows the doing indicator, sets the doing text to size 17 and shrinks the history
     * text to 15; any other position does the reverse.
     */
    private void changeTab(int position) {
        if (position == 0) {
            ivDoing.setVisibility(View.VISIBLE);
            ivHistory.setVisibility(View.GONE);
            tvHistory.setTextSize(15);
            tvDoing.setTextSize(17);
        } else {
            tvHistory.setTextSize(17);
            tvDoing.setTextSize(15);
            ivDoing.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the current first page and appends a new TeamFragment. Because initData adds exactly
     * one page, the new fragment ends up at index 0, which is then selected. It runs on the main
     * thread in posting order because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTeamJoinEvent(TeamJoinEvent event) {
        fragments.remove(0);
        TeamFragment fragment = new TeamFragment();
        fragments.add(fragment);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void realNameSuccess(RealNameSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void Finish(WebFinishEvent event) {
        finish();
    }
}

/*
 * Two-tab screen that holds a CarbonFragment as page 0 and a team page as page 1, switched by
 * tapping the two tab headers or by swiping. The int extra "type" picks page 1: 0, which is also
 * the default, gives TeamFragment, and any other value gives MyTeamFragment. Selecting a page
 * restyles the headers through changeTab. EventBus events can swap page 1 for a TeamFragment or
 * close the screen.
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

public class TeamCarbonActivity extends BaseActivity {

    private ViewPager viewPager;
    private RelativeLayout rlDoing, rlHistory;
    private ImageView ivDoing, ivHistory;
    private TextView tvDoing, tvHistory;
    private CommonFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private ImageView ivLeft;
    int type;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, TeamCarbonActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * page：先显示的页，0 为碳资产页，1 为队伍页。
     */
    public static void start(Activity activity, int type, int page) {
        Intent intent = new Intent(activity, TeamCarbonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is read before the layout and views are set up, because initData uses it to choose
        // the second page.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_team_carbon);
        // Translucent status and navigation bars let the content draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        viewPager = findViewById(R.id.view_pager);
        rlDoing = findViewById(R.id.rl_doing);
        ivDoing = findViewById(R.id.iv_doing);
        tvDoing = findViewById(R.id.tv_doing);
        rlHistory = findViewById(R.id.rl_history);
        ivHistory = findViewById(R.id.iv_history);
        tvHistory = findViewById(R.id.tv_history);
    }

    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        fragments = new ArrayList<>();
        CarbonFragment webFragment = new CarbonFragment();
        fragments.add(webFragment);
        if (type == 0) {
            TeamFragment teamFragment = new TeamFragment();
            fragments.add(teamFragment);
        }else {
            MyTeamFragment myTeamFragment = new MyTeamFragment();
            fragments.add(myTeamFragment);
        }


        // Header taps scroll the pager with animation; page 1 always exists because both branches
        // above add a second fragment.
        rlDoing.setOnClickListener(v -> viewPager.setCurrentItem(0,true));
        rlHistory.setOnClickListener(v -> viewPager.setCurrentItem(1,true));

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
                // Using the fragment's hashCode as the item id gives a replaced fragment a new id,
                // so FragmentPagerAdapter attaches the new instance instead of reusing the one it
                // already holds for that position.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which
                // onTeamJoinEvent relies on.
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(v -> {
            finish();
        });
    }

    private void changeTab(int position) {
        // The selected tab gets 17sp text and its indicator image; the other tab gets 15sp text
        // and a hidden indicator.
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

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTeamJoinEvent(TeamJoinEvent event) {
        // Replaces page 1 with a fresh TeamFragment, whatever fragment was there before, then
        // shows it; index 1 must exist, which initData ensures.
        fragments.remove(1);
        TeamFragment teamFragment = new TeamFragment();
        fragments.add(teamFragment);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void realNameSuccess(RealNameSuccessEvent event) {
        // Both a successful real-name check and a web finish event close this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void Finish(WebFinishEvent event) {
        finish();
    }

}

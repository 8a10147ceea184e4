/*
 * Shows a two-page screen of activity lists. A ViewPager holds two HighGiftFragment instances that
 * differ only in their index type argument: "1" for the first page and "2" for the second. Two
 * header tabs jump to those pages. Every page selection, whether from a tab tap or a swipe, runs
 * changeTab to recolor the tabs and move the underline image. initView binds the views that
 * initData and initListener later use, so it must run first; onCreate calls it right after setting
 * the layout.
 */
package com.platform.carbon.module.community.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.platform.carbon.R;
import com.platform.carbon.adapter.CommonFragmentPagerAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.clib.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighGiftActivity extends BaseActivity {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;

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
     * Launches the screen with no extras. The fragments get their index types in initData, not
     * from the intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HighGiftActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_gift);
        StatusBarUtil.setColor(this, R.color.white);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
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
        // Sets up the shared title bar: a black back icon, the title text meaning popular
        // activities, and the right-hand action hidden.
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("热门活动");
        tvRight.setVisibility(View.GONE);

        // Page order matters. Index 0 is the type "1" list and index 1 is the type "2" list,
        // matching the fixed positions the two tab listeners pass to setCurrentItem and the
        // branches in changeTab.
        fragments = new ArrayList<>();
        HighGiftFragment fragment1 = HighGiftFragment.Instance();
        Bundle fragmentBundle1 = new Bundle();
        fragmentBundle1.putString(HighGiftFragment.EXTRA_INDEX_TYPE, "1");
        fragment1.setArguments(fragmentBundle1);
        fragments.add(fragment1);
        HighGiftFragment fragment2 = HighGiftFragment.Instance();
        Bundle fragmentBundle2 = new Bundle();
        fragmentBundle2.putString(HighGiftFragment.EXTRA_INDEX_TYPE, "2");
        fragment2.setArguments(fragmentBundle2);
        fragments.add(fragment2);

        rlDoing.setOnClickListener((view) -> {
            viewPager.setCurrentItem(0, true);
        });
        rlHistory.setOnClickListener((view) -> {
            viewPager.setCurrentItem(1, true);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes as well as tab taps, so the tab styling and the history
                // analytics event follow the page actually shown.
                changeTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is built from the filled list, so both fragments must be added before this
        // point.
        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener((view) -> {
            finish();
        });
    }

    /**
     * Any position other than 0 is treated as the second tab, so a third page would also be styled
     * and logged as history.
     */
    private void changeTab(int position) {
        if (position == 0)
        {
            tvDoing.setTextColor(getResources().getColor(R.color.blue_c72));
            tvHistory.setTextColor(getResources().getColor(R.color.gray_7878));
            ivDoing.setVisibility(View.VISIBLE);
            ivHistory.setVisibility(View.GONE);
        } else {
            tvDoing.setTextColor(getResources().getColor(R.color.gray_7878));
            tvHistory.setTextColor(getResources().getColor(R.color.blue_c72));
            ivDoing.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);

            // The event is only sent when user info is present and carries the user id and phone.
            // It fires each time page 1 is selected; for example, swiping 0→1→0→1 sends it twice.
            if (Global.getUserInfoBean() != null){
                Map<String, Object> param = new HashMap<>();
                param.put("User_id",Global.getUserInfoBean().getUserId());
                param.put("User_phone",Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext,"History.click",param);
            }
        }
    }
}

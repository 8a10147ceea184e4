/*
 * Hosts two pages of HighGiftFragment in a ViewPager, with type "1" first and type "2" second,
 * under a custom tab header. Tapping either header row moves the pager to that page with
 * animation. Every page change, whether from a tap or a swipe, goes through onPageSelected to
 * changeTab, which restyles the header. Moving to the second page also sends an analytics event
 * when a user is logged in. initView, initData and initListener override BaseActivity hooks, and
 * onCreate calls only initView directly. initData and initListener use the views found in
 * initView, so they must run after it.
 */
package com.platform.carbon.module.task.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * 热门活动
 */
public class HighGiftActivity extends BaseActivity {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ViewPager viewPager;
    private RelativeLayout rlDoing;
    private ImageView ivDoing;
    private TextView tvDoing;
    private RelativeLayout rlHistory;
    private ImageView ivHistory;
    private TextView tvHistory;
    private CommonFragmentPagerAdapter pagerAdapter;

    /**
     * Holds the pages in display order, so index 0 is the type "1" fragment and index 1 is the
     * type "2" fragment; both the click handlers and changeTab depend on this order.
     */
    private List<Fragment> fragments;

    /**
     * Needs an Activity, not just any Context, because it starts the screen with a plain
     * startActivity call and sets no extra flags.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, HighGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("热门活动");
        tvRight.setVisibility(View.GONE);

        // The pages are built with their arguments before the adapter is created, because the
        // adapter receives this list.
        fragments = new ArrayList<>();
        HighGiftFragment fragment1 = HighGiftFragment.Instance();
        Bundle bundle1 = new Bundle();
        // The index type goes in through the arguments Bundle, which HighGiftFragment.getParams
        // reads back.
        bundle1.putString(HighGiftFragment.EXTRA_INDEX_TYPE, "1");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        HighGiftFragment fragment2 = HighGiftFragment.Instance();
        Bundle bundle2 = new Bundle();
        bundle2.putString(HighGiftFragment.EXTRA_INDEX_TYPE, "2");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        // The header rows only move the pager; the tab styling changes later, when the pager
        // reports the selection through onPageSelected.
        rlDoing.setOnClickListener(view -> viewPager.setCurrentItem(0, true));
        rlHistory.setOnClickListener(view -> viewPager.setCurrentItem(1, true));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on the first page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(view -> finish());
    }

    /**
     * Position 0 highlights the first tab, and any other position highlights the second. Only two
     * pages exist, so the else branch means position 1.
     */
    private void changeTab(int position) {
        if (position == 0) {
            tvDoing.setTextColor(getResources().getColor(R.color.blue_c72));
            tvHistory.setTextColor(getResources().getColor(R.color.gray_7878));
            ivDoing.setVisibility(View.VISIBLE);
            ivHistory.setVisibility(View.GONE);
        } else {
            tvDoing.setTextColor(getResources().getColor(R.color.gray_7878));
            tvHistory.setTextColor(getResources().getColor(R.color.blue_c72));
            ivDoing.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);
            // This event also fires when the user swipes to the second page, not only on a tab
            // tap, and it is skipped when no user is logged in.
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(mContext, "History.click", map);
            }
        }
    }
}

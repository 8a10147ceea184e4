/*
 * Task screen with a back button, a fixed title, and three tabs over a ViewPager. Each page is a
 * MyTaskListFragment whose only argument is its index type. The layout is inflated in onCreate,
 * and the views found in initView are filled in initData and wired up in initListener. Two
 * listeners keep the tab strip and the pager on the same position in both directions.
 */
package com.platform.carbon.module.community.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CommonFragmentPagerAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.clib.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务：进行中 / 已完成 / 已失效 三个标签，每页是一个 MyTaskListFragment（index_type "1"/"2"/"3"）。
 */
public class MyTaskActivity extends BaseActivity {

    /**
     * TYPES and TITLES are parallel arrays: index i gives page i its type and its tab text. They
     * must stay the same length, or TITLES[i] throws.
     */
    private static final String[] TYPES = {"1", "2", "3"};
    private static final int[] TITLES = {R.string.txt_my_task_tab_process, R.string.txt_my_task_tab_finish,
            R.string.txt_my_task_tab_invalid};

    private ImageView ivLeft;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyTaskActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView 依次调用 initView、initData、initListener
        setContentView(R.layout.activity_my_task);
        // Runs after setContentView, so the init steps have already finished.
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText("我的任务");

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            MyTaskListFragment fragment = MyTaskListFragment.Instance();
            Bundle bundle = new Bundle();
            bundle.putString(MyTaskListFragment.EXTRA_INDEX_TYPE, TYPES[i]);
            // The arguments are attached before the adapter adds the fragment, so the fragment can
            // read the index type when it is created.
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // TabLayout selects the first tab it is given automatically, which matches the pager's
            // starting page 0.
            tabLayout.addTab(tabLayout.newTab().setText(TITLES[i]));
        }
        // A limit of 3 - 1 = 2 keeps all three lists alive, so switching tabs never rebuilds a
        // list.
        viewPager.setOffscreenPageLimit(TYPES.length - 1);
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Swiping the pager moves the tab indicator, and the next line makes a tab tap move the
        // pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener((View view) -> finish());
    }
}

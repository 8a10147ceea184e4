/*
 * Shows a three-page tab screen for the user's own community content. initView binds the title
 * bar, the three tab headers (a container, a label and an underline each) and a pager with swiping
 * turned off. initData then sets the title and calls setData, which builds the three fragments and
 * links header taps to page changes and page changes back to header styling. initData reads the
 * views bound in initView, so those fields must already be set when it runs. Because swiping is
 * off, a header tap is the only way to change page, and every change reaches changeTab through
 * onPageSelected.
 */
package com.platform.carbon.module.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.platform.carbon.R;
import com.platform.carbon.adapter.CommonFragmentPagerAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.module.community.fragment.MyCommunityFragment;
import com.platform.carbon.module.community.fragment.MyReplyFragment;
import com.platform.carbon.module.community.fragment.MyShieldFragment;
import com.platform.carbon.module.notice.logic.MessageListDelegate;
import com.platform.carbon.widget.NoScrollViewPager;
import com.platform.clib.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommunityTypeActivity extends BaseActivity {

    private MessageListDelegate messageListDelegate;


    private LinearLayoutManager linearLayoutManager;
    private CommonFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Tab headers in page order 0, 1, 2. Tapping a container selects its page, and the matching tv
     * and view pair shows which page is current.
     */
    LinearLayout ll1, ll2, ll3;
    //文字
    private TextView tv1, tv2, tv3;
    //线
    private View view1, view2, view3;
    private NoScrollViewPager viewPager;
    private static final int REQ_MSG_LIST = 1001;

    /**
     * 跳转
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyCommunityTypeActivity.class));
    }

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private View layoutTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window background before the content view, so any area the layout leaves
        // uncovered shows the grey colour.
        getWindow().setBackgroundDrawableResource(R.color.grey_f7f7f7);
        setContentView(R.layout.activity_community_type);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        layoutTitle = findViewById(R.id.layout_title);
        viewPager = findViewById(R.id.view_pager);
        ll1 = findViewById(R.id.ll_1);
        ll2 = findViewById(R.id.ll_2);
        ll3 = findViewById(R.id.ll_3);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        view3 = findViewById(R.id.view_3);
        // With swiping disabled, pages change only through the header click listeners set in
        // setData.
        viewPager.setScrollAllowed(false);
    }

    /**
     * Builds the fragments in the same index order as the headers. Each fragment gets a "type"
     * argument: "01" for the first and "02" for the second and third. Then it wires the headers
     * and the pager and attaches the adapter last.
     */
    private void setData() {
        fragments = new ArrayList<>();
        MyCommunityFragment fragment1 = new MyCommunityFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "01");
        fragment1.setArguments(bundle1);
        MyReplyFragment fragment2 = new MyReplyFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "02");
        fragment2.setArguments(bundle2);
        MyShieldFragment fragment3 = new MyShieldFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "02");
        fragment3.setArguments(bundle3);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        // Each header maps to a fixed pager index and animates there. Tapping the header of the
        // page already shown leaves the item unchanged, so no restyling happens.
        ll1.setOnClickListener(v -> viewPager.setCurrentItem(0, true));
        ll2.setOnClickListener(v -> viewPager.setCurrentItem(1, true));
        ll3.setOnClickListener(v -> viewPager.setCurrentItem(2, true));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The only place the header styling changes, so taps and any other page moves stay
                // in sync with the highlighted tab.
                changeTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Highlights one header with a blue label at spAdapt(14) and a visible underline, and sets the
     * other two to grey at spAdapt(12). Their underlines are INVISIBLE rather than GONE, so the
     * header row keeps its height. Any position other than 0 or 1 falls through to the third tab.
     * Example: position 1 makes tv2 blue and larger, shows view2 and hides view1 and view3.
     */
    private void changeTab(int position) {
        if (position == 0) {
            tv1.setTextColor(getResources().getColor(R.color.blue_c72));
            tv2.setTextColor(getResources().getColor(R.color.grey_888888));
            tv3.setTextColor(getResources().getColor(R.color.grey_888888));
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
            tv1.setTextSize(spAdapt(14));
            tv2.setTextSize(spAdapt(12));
            tv3.setTextSize(spAdapt(12));
            return;
        } else if (position == 1) {
            tv1.setTextColor(getResources().getColor(R.color.grey_888888));
            tv3.setTextColor(getResources().getColor(R.color.grey_888888));
            tv2.setTextColor(getResources().getColor(R.color.blue_c72));
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
            tv1.setTextSize(spAdapt(12));
            tv2.setTextSize(spAdapt(14));
            tv3.setTextSize(spAdapt(12));
            return;
        } else {
            tv1.setTextColor(getResources().getColor(R.color.grey_888888));
            tv2.setTextColor(getResources().getColor(R.color.grey_888888));
            tv3.setTextColor(getResources().getColor(R.color.blue_c72));
            view3.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view1.setVisibility(View.INVISIBLE);
            tv1.setTextSize(spAdapt(12));
            tv2.setTextSize(spAdapt(12));
            tv3.setTextSize(spAdapt(14));
        }
    }

    /**
     * 标签字号（sp），供 setTextSize 使用。
     */
    private float spAdapt(int sp) {
        return sp;
    }

    @Override
    public void initData() {
        super.initData();
        messageListDelegate = ViewModelProviders.of(this).get(MessageListDelegate.class);
        ivLeft.setImageResource(R.drawable.ic_back_black);
        // Sets the fixed title text, puts a black back arrow on the white title bar, and gives the
        // bar a white background.
        tvTitle.setText("我的发布");
        layoutTitle.setBackgroundResource(R.color.white);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Runs last because setData uses the views bound in initView and, through the adapter,
        // starts the fragments.
        setData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The back arrow simply closes this screen.
        ivLeft.setOnClickListener(v -> finish());
    }
}

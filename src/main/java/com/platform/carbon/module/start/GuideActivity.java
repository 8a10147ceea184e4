/*
 * Shows a three-page image walkthrough in a ViewPager with a row of dot indicators, then opens the
 * main screen. The skip button, the start button and a tap on any page all lead to switchActivity.
 * This passes the whole launch intent on to MainActivity and finishes. A page-change listener
 * keeps the indicator dots, the skip button and the start button in step with the current page.
 * currentPos remembers the previously selected page so its dot can be cleared.
 */
package com.platform.carbon.module.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.platform.carbon.R;
import com.platform.carbon.adapter.GuideAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.module.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvStart, tvJump;
    private GuideAdapter adapter;
    private ViewGroup layoutIndicator;
    /**
     * Index of the last selected page, used to find the dot that has to be switched back to
     * unselected.
     */
    private int currentPos;

    /**
     * The Uri is carried as intent data, so switchActivity can forward it to the main screen.
     */
    public static void start(Activity act, Uri uri) {
        Intent intent = new Intent(act, GuideActivity.class);
        intent.setData(uri);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
    }

    @Override
    public void getParams_2() {
        super.getParams_2();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(R.id.view_pager);
        tvJump = findViewById(R.id.tv_jump);
        tvStart = findViewById(R.id.tv_start);
        layoutIndicator = findViewById(R.id.layout_indicator);
    }

    @Override
    public void initData() {
        super.initData();

        // The number of images here sets both the page count and the number of indicator dots, so
        // the two stay the same length.
        Integer[] images = {R.drawable.ic_user_lead1,R.drawable.ic_user_lead2,R.drawable.ic_user_lead3};
        List<Integer> imageList = new ArrayList<>(Arrays.asList(images));
        adapter = new GuideAdapter(mContext, imageList);
        viewPager.setAdapter(adapter);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < imageList.size(); i++) {
            // Each dot is inflated without a parent and then added, one per image, in page order
            // so child index equals page index.
            ImageView view = (ImageView) inflater.inflate(R.layout.item_indicator, null);
            layoutIndicator.addView(view);
            // Page 0 starts selected because the pager opens on its first page before any
            // onPageSelected call.
            if (i == 0) {
                view.setImageResource(R.drawable.ic_guide_indicator_selected);
            } else {
                view.setImageResource(R.drawable.ic_guide_indicator_unselected);
            }
        }

        // Tapping any page leaves the walkthrough, the same as pressing skip.
        adapter.setOnPageClickListener(new GuideAdapter.OnPageClickListener() {
            @Override
            public void onPageClick() {
                switchActivity();
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity();
            }
        });

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On the last page the start button replaces skip and the dots are hidden. With
                // three images, selecting index 2 takes this branch.
                if (i == adapter.getCount() - 1) {
                    tvStart.setVisibility(View.VISIBLE);
                    tvJump.setVisibility(View.GONE);
                    layoutIndicator.setVisibility(View.GONE);
                } else {
                    // The null checks guard the casts when an index has no dot. Moving back from
                    // page 2 to page 1 clears dot 2 and marks dot 1.
                    if (layoutIndicator.getChildAt(currentPos) != null) {
                        ((ImageView) layoutIndicator.getChildAt(currentPos)).setImageResource(R.drawable.ic_guide_indicator_unselected);
                    }
                    if (layoutIndicator.getChildAt(i) != null) {
                        ((ImageView) layoutIndicator.getChildAt(i)).setImageResource(R.drawable.ic_guide_indicator_selected);
                    }
                    tvStart.setVisibility(View.GONE);
                    tvJump.setVisibility(View.VISIBLE);
                    layoutIndicator.setVisibility(View.VISIBLE);
                }
                // Stored after the dots are updated, because the branch above still needs the
                // previous index.
                currentPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Finishing here keeps the back button from returning to the walkthrough once the main screen
     * opens.
     */
    public void switchActivity() {
        MainActivity.start((Activity) mContext,getIntent());
        finish();
    }
}

/*
 * Shows the user's medals in two parts. An auto-scrolling banner shows the medals whose status is
 * 1, and a four-column grid is filtered by one of three categories chosen from header tabs. Both
 * reload from TaskViewDelegate on every onResume, and again after a wear or unwear action. Moving
 * the banner updates the medal name and action button through changeMedalStatus, which reads the
 * current bannerList. The grid category lives in type, which a tab click sets before
 * changeBottomView restyles the tabs and refetches. Tapping a grid cell or a banner page opens
 * MedalDetailActivity with the medal id.
 */
package com.platform.carbon.module.task.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.MedalAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.home.MedalDetailActivity;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.material.adapter.MedalBannerAdapter;
import com.platform.clib.utils.ToastUtil;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends BaseActivity {

    /**
     * mViewPager and bannerView are bound to the same banner_view id; the typed field is the one
     * configured and given data.
     */
    private BannerViewPager<MedalBean> mViewPager;
    MedalBannerAdapter bannerAdapter;
    private RelativeLayout rlParent;
    private BannerViewPager bannerView;
    private LinearLayout llTitle;
    private ImageView ivBack;
    private ImageView ivHead;
    private TextView tvName;
    private ImageView ivShare;
    private LinearLayout llGrowUp;
    private TextView tvGrowUp;
    private ImageView iv1;
    private LinearLayout llActive;
    private TextView tvActive;
    private ImageView iv2;
    private LinearLayout llInvisible;
    private TextView tvInvisible;
    private ImageView iv3;
    private RecyclerView rcView;
    private LinearLayout llBottom;
    private TextView tvStatus;
    private TextView tvMedal;
    private TaskViewDelegate viewDelegate;
    MedalAdapter adapter;
    /**
     * Grid category, sent as a string. The values 1, 2 and 3 match the three header tabs, and it
     * starts on the first.
     */
    int type = 1;
    /**
     * Replaced by each non-empty grid response, so item clicks index the data last given to the
     * adapter.
     */
    List<MedalBean> list = new ArrayList<>();
    /**
     * Holds only the status 1 medals from the unfiltered request; banner positions index into it.
     */
    List<MedalBean> bannerList = new ArrayList<>();
    private TextView tvNoBanner;
    private LinearLayout llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        // Sets this status bar color only on API levels 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        mViewPager = findViewById(R.id.banner_view);
        // Registered before initView runs. The label is updated on every scroll callback, not only
        // when a page settles, so it follows the page reported during a drag.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                changeMedalStatus(position);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        rlParent = findViewById(R.id.rl_parent);
        bannerView = findViewById(R.id.banner_view);
        llTitle = findViewById(R.id.ll_title);
        ivBack = findViewById(R.id.iv_back);
        ivHead = findViewById(R.id.iv_head);

        tvName = findViewById(R.id.tv_name);
        ivShare = findViewById(R.id.iv_share);
        llGrowUp = findViewById(R.id.ll_grow_up);
        tvGrowUp = findViewById(R.id.tv_grow_up);
        iv1 = findViewById(R.id.iv_1);
        llActive = findViewById(R.id.ll_active);
        tvActive = findViewById(R.id.tv_active);
        iv2 = findViewById(R.id.iv_2);
        llInvisible = findViewById(R.id.ll_invisible);
        tvInvisible = findViewById(R.id.tv_invisible);
        iv3 = findViewById(R.id.iv_3);
        rcView = findViewById(R.id.rc_view);
        tvStatus = findViewById(R.id.tv_status);
        llBottom = findViewById(R.id.ll_bottom);
        tvMedal = findViewById(R.id.tv_medal);
        ivBack.setOnClickListener(v -> {
            finish();
        });
        rcView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new MedalAdapter(mContext);
        rcView.setAdapter(adapter);
        // Each tab sets the category first, because changeBottomView reads type for both styling
        // and the request.
        llGrowUp.setOnClickListener(v -> {
            type = 1;
            changeBottomView();
        });
        llActive.setOnClickListener(v -> {
            type = 2;
            changeBottomView();
        });
        llInvisible.setOnClickListener(v -> {
            type = 3;
            changeBottomView();
        });
        tvNoBanner = findViewById(R.id.tv_no_banner);
        llNoData = findViewById(R.id.ll_no_data);

    }

    @Override
    public void initData() {
        super.initData();
        // Must run before onResume, whose fetches use this delegate.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both parts reload each time the screen returns to the foreground, such as after coming
        // back from MedalDetailActivity.
        getBannerList();
        getList();
        // Reattached on each resume. The listener reads list at tap time, so it uses the latest
        // grid data.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(new Intent(mContext, MedalDetailActivity.class)
                        .putExtra("id", list.get(position).getMedalId()));
            }
        });
    }

    private void getBannerList() {
        // A new banner adapter is built on each call and attached only when the banner has items.
        bannerAdapter = new MedalBannerAdapter(mContext);
        // An empty category string requests all medals; the loop keeps those with status 1.
        viewDelegate.getMedaList("").observe(this, medalBeanApiResponse -> {
            // Cleared before refilling, so repeated resumes and wear toggles do not duplicate
            // pages.
            bannerList.clear();
            if (medalBeanApiResponse.getData() != null) {
                for (MedalBean medalBean : medalBeanApiResponse.getData()) {
                    if (medalBean.getStatus() == 1) {
                        bannerList.add(medalBean);
                    }
                }
            }
            if (bannerList != null && bannerList.size() > 0) {
                mViewPager.setLifecycleRegistry(getLifecycle())
                        .setAdapter(bannerAdapter)
                        .setScrollDuration(500)
                        .setInterval(2000)
                        .setIndicatorVisibility(View.INVISIBLE)
                        .setPageStyle(8, 0.6F)
                        .create();
                mViewPager.refreshData(bannerList);
                // Fills the name and button for the first page right away instead of waiting for a
                // scroll callback.
                changeMedalStatus(0);
                tvNoBanner.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                tvMedal.setVisibility(View.VISIBLE);
            } else {
                tvNoBanner.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                tvMedal.setVisibility(View.GONE);
            }
            // Set on every response. The click reads bannerList at tap time, so the position maps
            // into the latest filtered list.
            mViewPager.setOnPageClickListener((view, position) -> {
                startActivity(new Intent(mContext, MedalDetailActivity.class)
                        .putExtra("id", bannerList.get(position).getMedalId()));
            });
        });

    }

    private void getList() {
        // type + "" turns the category into "1", "2" or "3" for the request.
        viewDelegate.getMedaList(type + "").observe(this, listApiResponse -> {
            list.clear();
            if (listApiResponse.getData() != null && listApiResponse.getData().size() > 0) {
                // The field now points at the response list, which is also handed to the adapter.
                list = listApiResponse.getData();
                adapter.setNewData(list);
                rcView.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.VISIBLE);
                rcView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the opposite of the current wear state. Status 0 sends 1 and toasts that wearing
     * succeeded; any other status sends 0 and toasts that wearing was cancelled. On success, both
     * lists are refetched so the banner button and grid show the new state. On failure, the
     * response data is toasted as the message.
     */
    private void upMedal(String id, int status) {
        viewDelegate.updateMedal(id, status == 0 ? 1 : 0).observe(this, o -> {
            if (o.isSuccess()) {
                ToastUtil.showText(mContext, status == 0 ? "佩戴成功" : "已取消佩戴");
                getList();
                getBannerList();
            } else {
                ToastUtil.showText(mContext, o.getData());
            }
        });
    }

    /**
     * The selected tab becomes 14sp, bold and blue with its underline image visible; the others
     * become 12sp, normal weight and grey. The grid is then refetched for the new type. A type
     * outside 1 to 3 changes no styles but still refetches.
     */
    private void changeBottomView() {
        switch (type) {
            case 1:
                tvGrowUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvGrowUp.getPaint().setFakeBoldText(true);
                tvActive.getPaint().setFakeBoldText(false);
                tvInvisible.getPaint().setFakeBoldText(false);
                tvGrowUp.setTextColor(getResources().getColor(R.color.blue_c72));
                tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvActive.setTextColor(getResources().getColor(R.color.grey_888888));
                tvInvisible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvInvisible.setTextColor(getResources().getColor(R.color.grey_888888));
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvGrowUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGrowUp.setTextColor(getResources().getColor(R.color.grey_888888));
                tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvActive.getPaint().setFakeBoldText(true);
                tvActive.setTextColor(getResources().getColor(R.color.blue_c72));
                tvInvisible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvInvisible.getPaint().setFakeBoldText(false);
                tvGrowUp.getPaint().setFakeBoldText(false);
                tvInvisible.setTextColor(getResources().getColor(R.color.grey_888888));
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvGrowUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvGrowUp.setTextColor(getResources().getColor(R.color.grey_888888));
                tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvActive.setTextColor(getResources().getColor(R.color.grey_888888));
                tvActive.getPaint().setFakeBoldText(false);
                tvGrowUp.getPaint().setFakeBoldText(false);
                tvInvisible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvInvisible.getPaint().setFakeBoldText(true);
                tvInvisible.setTextColor(getResources().getColor(R.color.blue_c72));
                iv1.setVisibility(View.INVISIBLE);
                iv2.setVisibility(View.INVISIBLE);
                iv3.setVisibility(View.VISIBLE);
                break;
        }
        getList();
    }

    /**
     * Status 0 gives a go-get button that passes the medal to SwitchHelper. Otherwise the button
     * wears or unwears by wearStatus. For example, wearStatus 0 shows "wear now" on the blue
     * background, and a click calls upMedal(id, 0), which sends 1.
     */
    private void changeMedalStatus(int position) {
        tvMedal.setText(bannerList.get(position).getMedalName());
        if (bannerList.get(position).getStatus() == 0) {
            // The listeners capture position but read bannerList when tapped, so they act on
            // whatever medal sits at that position after later reloads.
            tvStatus.setOnClickListener(v -> {
                SwitchHelper.Instance().switchTask(mContext, bannerList.get(position));
            });
            tvStatus.setText("去获得");
            tvStatus.setTextColor(getResources().getColor(R.color.blue_cbc5));
            tvStatus.setBackgroundResource(R.drawable.shape_20stroke_bc5);
        } else {
            tvStatus.setTextColor(getResources().getColor(R.color.white));
            if (bannerList.get(position).getWearStatus() == 0) {
                tvStatus.setText("立即佩戴");
                tvStatus.setBackgroundResource(R.drawable.shape_20corner_bc5);
            } else {
                tvStatus.setText("取消佩戴");
                tvStatus.setBackgroundResource(R.drawable.shape_20corner_c4c4);
            }
            tvStatus.setOnClickListener(v -> {
                upMedal(bannerList.get(position).getMedalId(), bannerList.get(position).getWearStatus());
            });
        }
    }
}

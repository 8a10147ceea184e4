/*
 * Lets the user spend make-up cards on days they missed. initData loads the card counts
 * (signDetail) and the missed days (nosignDays), then shows up to three missed days picked at
 * random. A confirm dialog runs a make-up sign-in on the tapped day. A successful signIn marks
 * that entry as signed in the shared list, refreshes the adapter and reloads the counts. The
 * change button draws a new random set, and analytics events record the page view and each button
 * press.
 */
package com.platform.carbon.module.personal.sign;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.SignCardAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.sign.NoSignBean;
import com.platform.carbon.dialog.ChangeFragDialog;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.personal.logic.SignExtraInfoViewDelegate;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SignCardActivity extends BaseActivity {

    private ImageView mIvLeft;
    private TextView mTvRule;
    private TextView mTvNum;
    private TextView mTvAllCard;
    private ImageView mTvGet;
    private TextView mTvChange;
    private RecyclerView mRcView;
    private RelativeLayout mLlTitle;
    private LinearLayout ll_sign;
    SignCardAdapter signCardAdapter;
    SignExtraInfoViewDelegate signExtraInfoViewDelegate;
    /**
     * Holds the entries currently shown; it is cleared and refilled on each successful nosignDays
     * result and given to the adapter, so click positions index directly into it.
     */
    List<NoSignBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_card);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Records a page-view analytics event with empty properties.
        org.json.JSONObject properties = new org.json.JSONObject();
        ZhugeSDK.getInstance().track(mContext, "签到中心_我的补签卡_PV", properties);
    }

    @Override
    public void initView() {
        super.initView();
        mLlTitle = findViewById(R.id.ll_title);
        mIvLeft = findViewById(R.id.iv_left);
        ll_sign = findViewById(R.id.ll_sign);
        mTvRule = findViewById(R.id.tv_rule);
        mTvNum = findViewById(R.id.tv_num);
        mTvAllCard = findViewById(R.id.tv_all_card);
        mTvGet = findViewById(R.id.tv_get);
        mTvChange = findViewById(R.id.tv_change);
        mRcView = findViewById(R.id.rc_view);
    }

    @Override
    public void initData() {
        super.initData();
        signExtraInfoViewDelegate = ViewModelProviders.of(this).get(SignExtraInfoViewDelegate.class);

        mIvLeft.setOnClickListener(v -> finish());
        // The observer uses signCardAdapter, which is assigned a few lines below; this relies on
        // the response arriving after initData has finished.
        getNoSignDays();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRcView.setLayoutManager(layoutManager);
        signCardAdapter = new SignCardAdapter(mContext);
        mRcView.setAdapter(signCardAdapter);
        signCardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // The dialog's int argument is ignored; confirming always signs the date of the
                // tapped entry, and the position is kept so that same entry can be marked signed
                // afterwards.
                new ChangeFragDialog(mContext, new OnDialogListener.OnIntListener() {
                    @Override
                    public void onClick(int content) {
                        org.json.JSONObject properties = new org.json.JSONObject();
                        ZhugeSDK.getInstance().track(mContext, "签到中心_我的补签卡_立即补签_点击", properties);
                        sign(list.get(position).getDate(), position);
                    }
                }, "是否消耗一张补签卡进行补签?", "").show();
            }
        });

        // Requests the missed days again, and a fresh random pick of three is drawn from the new
        // response.
        mTvChange.setOnClickListener(v -> {
            org.json.JSONObject properties = new org.json.JSONObject();
            ZhugeSDK.getInstance().track(mContext, "签到中心_我的补签卡_换一批_点击", properties);
            getNoSignDays();
        });

        getSignDetail();

        mTvGet.setOnClickListener(v -> {
            org.json.JSONObject properties = new org.json.JSONObject();
            ZhugeSDK.getInstance().track(mContext, "签到中心_我的补签卡_如何获取_点击", properties);
            ToastUtils.showLong("补签卡可以通过盲盒任务、活动奖励、商城等获得");
        });
    }

    /**
     * 刷新补签卡数量
     */
    private void getSignDetail() {
        // Runs at load and after every successful make-up sign-in so the counters follow card use;
        // each call adds an observer on a new LiveData.
        signExtraInfoViewDelegate.signDetail().observe(this, s -> {
            if (s.isSuccess()) {
                // Both texts read the same SignDetailBean: the monthly total uses cardNum together
                // with cardNumUse, and the counter uses cardNum alone.
                mTvAllCard.setText(String.format("本月共获得%s张补签卡，当月有效", s.getData().getCardNum() + s.getData().getCardNumUse()));
                mTvNum.setText(s.getData().getCardNum() + "");
            }
        });
    }

    private void sign(String date, int position) {
        // On success the toast shows getPropCount() from the returned SignBean; on failure it
        // shows the server message and the list is not touched.
        signExtraInfoViewDelegate.signIn(date).observe(this, s -> {
            if (s.isSuccess()) {
                ToastUtils.showShort("补签成功 碎片+" + s.getData().getPropCount());
                // Marks the entry in place instead of reloading, so the other visible days keep
                // their random pick; notifyDataSetChanged redraws it.
                list.get(position).setSign(true);
                signCardAdapter.notifyDataSetChanged();
                getSignDetail();
            } else ToastUtils.showShort(s.getMessage());
        });
    }

    private void getNoSignDays() {
        signExtraInfoViewDelegate.nosignDays().observe(this, s -> {
            if (s.isSuccess()) {
                // Cleared only on success, so a failed request keeps the previous entries on
                // screen.
                list.clear();
                if (s.getData().size() > 0) {
                    ll_sign.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = ll_sign.getLayoutParams();
                    // With fewer than three days, getRandomItems returns all of them, so a new
                    // batch would show the same days; the button is hidden in that case.
                    if (s.getData().size() < 3) mTvChange.setVisibility(View.GONE);
                    else mTvChange.setVisibility(View.VISIBLE);
                    // The container height follows the entry count: 1 gives 170dp, 2 gives 246dp,
                    // and 3 or more gives 322dp, because at most three are shown (76dp more per
                    // extra entry).
                    switch (s.getData().size()) {
                        case 1:
                            layoutParams.height = dp2px(170);
                            ll_sign.setLayoutParams(layoutParams);
                            break;
                        case 2:
                            layoutParams.height = dp2px(246);
                            ll_sign.setLayoutParams(layoutParams);
                            break;
                        default:
                            layoutParams.height = dp2px(322);
                            ll_sign.setLayoutParams(layoutParams);

                            break;
                    }
                    // Example: 7 missed days gives 3 picked at random; 2 missed days gives both,
                    // in random order.
                    list.addAll(getRandomItems(s.getData(), 3));
                    // Passes the same list object that sign() later changes in place.
                    signCardAdapter.setNewInstance(list);
                    signCardAdapter.notifyDataSetChanged();
                } else {
                    // With no missed days the whole section is hidden and list is left empty.
                    ll_sign.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 随机取数，如取2条，items为数组 [1,2,3,4,5,6,7,8,9] 得到的结果是 [2,6]
     *
     * @param items All data.
     * @param count Sample count.
     * @return New sample list.
     */
    public List<NoSignBean> getRandomItems(List<NoSignBean> items, int count) {
        // Null or empty input yields an immutable empty list, so callers must not add to the
        // result.
        if (items == null || items.isEmpty()) return Collections.emptyList();
        Random random = new Random();
        List<NoSignBean> result = new ArrayList<>();
        // Works on a copy so removing picked entries never changes the caller's list.
        List<NoSignBean> sourceList = new ArrayList<>(items);
        // Caps the picks at the list size, so a count larger than the input returns every item.
        int listCount = Math.min(count, sourceList.size());
        for (int i = 0; i < listCount; i++) {
            // Removing the picked element makes each draw come from the remaining ones, so no
            // entry appears twice; for example, 5 items with count 3 draws from 5, then 4, then 3.
            int idx = random.nextInt(sourceList.size());
            result.add(sourceList.remove(idx));
        }
        return result;
    }

}

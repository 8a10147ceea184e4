/*
 * Shows one medal's details, fetched through TaskViewDelegate for the "id" intent extra, and lets
 * the user act on that medal. onResume requests the detail each time the screen comes back, the
 * observer stores the reply in bean, and pushData redraws every view from it. The click handlers
 * read two pieces of shared state, bean and jump. With status 0 the state button hands off to
 * SwitchHelper; otherwise it toggles wearing through upMedal, which reloads the detail on success.
 * Both share buttons open a web poster page for the medal.
 */
package com.platform.carbon.module.community.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.ToastUtil;

public class MedalDetailActivity extends BaseActivity {
    private LinearLayout rlParent;
    private RelativeLayout llTitle;
    private LinearLayout llRank;
    private ImageView ivBack;
    private ImageView ivShare;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvSubmit;
    private TextView tvTarget;
    private ImageView btState;
    private TaskViewDelegate viewDelegate;
    private TextView tvRank;
    private ImageView btShare;
    String id;
    MedalDetailBean bean;
    boolean jump = true;
    private TextView tvCurrent;
    private LinearLayout llTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_detail);
        // The tinted status bar is set only on API 21 and 22; other levels are left untouched
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        rlParent = findViewById(R.id.rl_parent);
        llTitle = findViewById(R.id.ll_title);
        llRank = findViewById(R.id.ll_rank);
        ivBack = findViewById(R.id.iv_back);
        ivShare = findViewById(R.id.iv_share);
        ivLogo = findViewById(R.id.iv_logo);
        tvName = findViewById(R.id.tv_name);
        tvSubmit = findViewById(R.id.tv_submit);
        tvTarget = findViewById(R.id.tv_target);
        ivBack.setOnClickListener(v -> {
            finish();
        });

        tvRank = findViewById(R.id.tv_rank);
        btState = findViewById(R.id.bt_state);
        btShare = findViewById(R.id.bt_share);
        // A missing extra leaves id null, and that null is passed as is to the detail request.
        id = getIntent().getStringExtra("id");
        btShare.setOnClickListener(v -> {
            share();
        });
        ivShare.setOnClickListener(v -> {
            share();
        });
        // bean stays null until the first successful detail response, so a tap before that is ignored.
        btState.setOnClickListener(v -> {
            if (bean == null) return;
            if (bean.getStatus() == 0) {
                // jump is false only after pushData has seen a type 2 or 3 medal with actStatus 0,
                // so such a tap does nothing.
                if (jump)
                    SwitchHelper.Instance().switchTask(mContext, bean);
            } else {
                upMedal();
            }
        });
        llTarget = findViewById(R.id.ll_target);
        tvCurrent = findViewById(R.id.tv_current);
    }

    private void share() {
        if (bean == null) return;
        // The medal id is appended to the poster page's query string, so the page shows the medal
        // in bean.
        WebActivityStartConstructor.start(((Activity) mContext), "https://cdn.example/file/h5/sharePoster/#/sharePoster?medalId=" + bean.getMedalId(), 1);
    }

    @Override
    public void initData() {
        super.initData();
        // viewDelegate must be set here before getMedalDetail or upMedal runs, since both call it
        // without a null check.
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than once means that returning from the task screen or the
        // poster page redraws the medal with fresh status and rank.
        getMedalDetail();
    }

    private void getMedalDetail() {
        viewDelegate.getMedalDetail(id, 1).observe(this, new Observer<ApiResponse<MedalDetailBean>>() {
            @Override
            public void onChanged(ApiResponse<MedalDetailBean> medalDetailBeanApiResponse) {
                // A failed reply, or one without data, leaves bean and the views as they were.
                if (medalDetailBeanApiResponse.isSuccess() && medalDetailBeanApiResponse.getData() != null) {
                    bean = medalDetailBeanApiResponse.getData();
                    pushData();

                }
            }
        });
    }

    private void pushData() {
        tvTarget.setText(bean.getTag());
        tvName.setText(bean.getMedalName());
        tvSubmit.setText(bean.getTag());
        // The row is made visible first so that a reload after a hidden rank shows it again when
        // the new rank qualifies. Example: rank 57 fails the "<= 10" test and passes "<= 100", so
        // the top-100 label shows; 0 or anything above 1000 hides the row.
        llRank.setVisibility(View.VISIBLE);
        if (bean.getRank() == 0) {
            llRank.setVisibility(View.INVISIBLE);
        } else if (bean.getRank() <= 10) {
            tvRank.setText("第" + bean.getRank() + "名勋章获得者");
        } else if (bean.getRank() <= 100) {
            tvRank.setText("前100名勋章获得者");
        } else if (bean.getRank() <= 1000) {
            tvRank.setText("前1000名勋章获得者");
        } else {
            llRank.setVisibility(View.INVISIBLE);
        }
        // Status 0 shows the grey image and hides both share buttons. Any other status shows the
        // full image and the wear or unwear button.
        if (bean.getStatus() == 0) {
            GlideUtil.getInstance().loadImage(ivLogo, bean.getBigImageGrey());
            // For medal types 2 and 3, actStatus 0 shows the over image and sets jump false so the
            // state button ignores taps. Every other case sets jump true.
            if (bean.getMedalType() == 2 || bean.getMedalType() == 3) {
                if (bean.getActStatus() == 0) {
                    jump = false;
                    btState.setBackgroundResource(R.mipmap.ic_bt_task_over);
                } else {
                    jump = true;
                    btState.setBackgroundResource(R.mipmap.ic_metal_get);
                }
            } else {
                jump = true;
                btState.setBackgroundResource(R.mipmap.ic_metal_get);
            }
            btShare.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else {
            GlideUtil.getInstance().loadImage(ivLogo, bean.getBigImage());
            // Only btShare is made visible here; ivShare keeps whatever visibility it had.
            btShare.setVisibility(View.VISIBLE);
            if (bean.getWearStatus() == 0) {
                btState.setBackgroundResource(R.mipmap.ic_metal_go_wear);
            } else {
                btState.setBackgroundResource(R.mipmap.ic_metal_cancel_wear);
            }
        }

        // Only the three listed medal ids get a progress label with a unit. For any other id,
        // tvCurrent keeps its earlier text.
        switch (bean.getMedalId()) {
            case "82a647c6786243779224d6715a87064eQD":
                tvCurrent.setText("已签到：" + bean.getCurrentNum() + "天");
                break;
            case "22bce1a9060149e7bd40e9ae3115aa05XZ":
                tvCurrent.setText("已行走：" + bean.getCurrentNum() + "步");
                break;
            case "aadb6d9bf2a949d2a65723056edbe578DT":
                tvCurrent.setText("已答对：" + bean.getCurrentNum() + "道");
                break;
        }
        // This replaces the tag written to tvTarget at the top of the method, so the detail text
        // is what stays shown.
        tvTarget.setText(bean.getDetail());
        // The progress line is hidden only when current exactly equals target. A current above the
        // target still shows, and a later reload makes it visible again when they differ.
        if (bean.getCurrentNum()==bean.getTargetNum()){
            tvCurrent.setVisibility(View.GONE);
        } else {
            tvCurrent.setVisibility(View.VISIBLE);
        }
    }

    private void upMedal() {
        // Sends 1 when wearStatus is 0 and 0 otherwise, so each tap flips the current wear state.
        viewDelegate.updateMedal(bean.getMedalId(), bean.getWearStatus() == 0 ? 1 : 0).observe(this, response -> {
            if (response.isSuccess()) {
                // bean still holds the state from before the tap here, so wearStatus 0 means the
                // request just put the medal on and selects the wearing text. The reload that
                // follows replaces bean.
                ToastUtil.showText(mContext, bean.getWearStatus() == 0 ? "佩戴成功" : "已取消佩戴");
                getMedalDetail();
            } else {
                // On failure the reply's data is shown as the toast text.
                ToastUtil.showText(mContext, response.getData());
            }
        });
    }
}

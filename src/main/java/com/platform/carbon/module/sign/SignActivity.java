/*
 * Check-in screen: requestNet loads the sign info, which fills the day grid and the make-up card
 * count and is kept for later checks. A check-in goes through needRealName: the main button sends
 * day 0, and a make-up tap in the grid sends day = position + 1. needRealName asks for identity
 * verification when today's item is flagged, then sign() posts either today's check-in or a
 * make-up for that day. A successful result reloads the sign info and shows the prize dialog;
 * closing that dialog queries one medal and, if the medal's count is met, offers to share or wear
 * it. The rule and weekly-reward links each fetch their data and open a dialog.
 */
package com.platform.carbon.module.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.SevenSignBean;
import com.platform.carbon.bean.SignInfoBean;
import com.platform.carbon.bean.SignItemBean;
import com.platform.carbon.bean.SignResultBean;
import com.platform.carbon.dialog.AskDialog;
import com.platform.carbon.dialog.SevenSignDialog;
import com.platform.carbon.dialog.SignMedalDialog;
import com.platform.carbon.dialog.SignSuccessNDialog;
import com.platform.carbon.dialog.TaskRuleDialog;
import com.platform.carbon.dialog.UseSignDialog;
import com.platform.carbon.dialog.UseSignRuleDialog;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SignActivity";

    private SignViewDelegate signViewDelegate;
    private UserExtraInfoViewDelegate viewDelegate;
    private TaskViewDelegate taskViewDelegate;

    private ImageView ivLeft;
    private TextView tvUseSign;
    private LinearLayout llUseSign;
    private TextView tvRule;
    private ImageView ivAvatar;
    private TextView tvSignStatus;
    private RecyclerView recyclerView;
    private TextView tvThisWeekReward;
    private TextView tvMyReward;
    private TextView btnSign;
    private SignListAdapter signListAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SignActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signn);
        // The status bar colour is set only on API 21 and 22; other levels keep the window's
        // existing colour.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.tran4d_black));
        }
    }

    @Override
    public void initView() {

        ivLeft = findViewById(R.id.iv_left);
        tvUseSign = findViewById(R.id.tv_use_sign);
        llUseSign = findViewById(R.id.ll_use_sign);
        tvRule = findViewById(R.id.tv_rule);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvSignStatus = findViewById(R.id.tv_sign_status);
        recyclerView = findViewById(R.id.recycler_view);
        tvThisWeekReward = findViewById(R.id.tv_this_week_reward);
        tvMyReward = findViewById(R.id.tv_my_reward);
        btnSign = findViewById(R.id.btn_sign);
        // The grid stays hidden until the first successful sign info response shows it.
        recyclerView.setVisibility(View.GONE);

        ivLeft.setOnClickListener(this);
        tvMyReward.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        tvThisWeekReward.setOnClickListener(this);
        tvThisWeekReward.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on after the
        // underline is set.
        tvThisWeekReward.getPaint().setAntiAlias(true);

        llUseSign.setOnClickListener(v -> {
            new UseSignRuleDialog(mContext).show();
        });
    }

    @Override
    public void initData() {
        // Three view-models scoped to this activity: check-in calls, the identity check and medal
        // queries.
        signViewDelegate = ViewModelProviders.of(this).get(SignViewDelegate.class);
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        taskViewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);

        signListAdapter = new SignListAdapter(mContext, recyclerView);
        recyclerView.setAdapter(signListAdapter);
        signListAdapter.setOnSignClick(new SignListAdapter.onSignClick() {
            @Override
            public void onClick(int position) {
                new UseSignDialog(mContext, new OnDialogListener.OnIntListener() {
                    @Override
                    public void onClick(int content) {
                        // A make-up tap first asks for confirmation. Only callback value 1 stores
                        // the day and goes on, and grid position 0 becomes day 1.
                        if (content == 1) {
                            day = position + 1;
                            needRealName();
                        }
                    }
                }).show();
            }
        });

        // The avatar loads only for a logged-in user. Otherwise the screen finishes, after the
        // view-models and adapter have already been created.
        if (Global.isLogin()) {
            String image = Global.getUserInfoBean().getImage();
            Glide.with(ivAvatar)
                    .load(image)
                    .apply(GlideOptions.avatarOptions())
                    .into(ivAvatar);
        } else {
            finish();
        }
    }


    @Override
    public void requestNet() {
        // signInfoObserver hides this progress dialog whether the request succeeds or fails.
        ProgressDialog.show(mContext);
        signViewDelegate.getSignInfo().observe(this, signInfoObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_reward:
                // Opens the reward web page with "?active=2" as its query string.
                WebActivityStartConstructor.startMyReward((Activity) mContext, "?active=2");
                break;
            case R.id.tv_rule:
                signViewDelegate.getSignRule().observe(this, signRuleObserver);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_this_week_reward:
                signViewDelegate.getSevenSign().observe(this, sevenSignInfoObserver);
                break;
            case R.id.btn_sign:
                // The main button always checks in for today, so this clears any day left by an
                // earlier make-up tap.
                day = 0;
                needRealName();
                break;
        }
    }

    /**
     * Success means the user is verified, and the check-in goes ahead. Any other result leaves the
     * check-in undone and shows a dialog whose callback opens the verification web page.
     */
    private Observer<ApiResponse<Object>> identityObserver = new Observer<ApiResponse<Object>>() {
        @Override
        public void onChanged(ApiResponse<Object> response) {
            ProgressDialog.hide();
            if (response.isSuccess()) {
                sign();
            } else {
                new AskDialog(mContext, new OnDialogListener.OnStringViewListener() {
                    @Override
                    public void onClick(View viewHint, String content) {
                        WebActivityStartConstructor.start(SignActivity.this,
                                "https://cdn.app-static.example/file/202206/carbonExchange/#/realNameAuthentication", 0);
                    }
                }, "实名认证提示",
                        "本次签到含有特殊奖励，需要实名认证后才能领取哦~",
                        "暂不认证",
                        "去认证")
                        .show();
            }
        }
    };

    SignInfoBean signInfoBean;
    /**
     * Keeps the latest sign info for needRealName. Before the first success it is null, and a sign
     * tap does nothing.
     */
    private Observer<ApiResponse<SignInfoBean>> signInfoObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            llUseSign.setVisibility(View.VISIBLE);
            // The card count from the same response also goes to the adapter, which shows make-up
            // buttons on missed days only when the count is above zero.
            tvUseSign.setText("补签卡:" + response.getData().getCardNum() + "张");
            String continDay = response.getData().getContinDay();
            tvSignStatus.setText(getString(R.string.txt_sign_continue_status, continDay));
            signInfoBean = response.getData();
            signListAdapter.setData(response.getData(), response.getData().getCardNum());
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };


    List<SevenSignBean> sevenList = new ArrayList<>();
    private Observer<ApiResponse<List<SevenSignBean>>> sevenSignInfoObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {
            // Clearing first stops repeated taps from appending the same week again; the dialog
            // gets this same list.
            sevenList.clear();
            sevenList.addAll(response.getData());
            new SevenSignDialog(mContext, sevenList).show();
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    private Observer<ApiResponse<SignResultBean>> signResultObserver = response -> {
        ProgressDialog.hide();
        if (response.isSuccess() && response.getData() != null) {

            //重新刷新数据
            signViewDelegate.getSignInfo().observe(this, signInfoObserver);

            SignResultBean data = response.getData();
            // Joins prize and unit, treating each null as empty. For example, prize "10" with unit
            // "g" gives "10g", and both null give "".
            String s = new String(data.getPrize() == null ? "" : data.getPrize())
                    .concat(data.getUnit() != null ? data.getUnit() : "");
            SignSuccessNDialog dialog = new SignSuccessNDialog(mContext, s,
                    response.getData().getUrmPrize());
            // The medal check runs only after the prize dialog is closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upMedalStatus();
                }
            });
            dialog.show();
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * This observer does not hide the progress dialog, and the rule dialog's confirm callback does
     * nothing here.
     */
    private Observer<ApiResponse<EnergyTaskRuleBean>> signRuleObserver = response -> {

        if (response.isSuccess() && response.getData() != null) {

            new TaskRuleDialog(mContext, response.getData(), new TaskRuleDialog.OnButtonConfirmListener() {
                @Override
                public void onConfirmButtonClick() {

                }
            }).show();
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };

    /**
     * 0 means today's check-in. A value above zero is the 1-based day of a make-up, set from the
     * tapped grid position before needRealName runs.
     */
    int day;

    /**
     * Only items marked as today decide the path, and day is not checked here, so make-ups follow
     * today's flag too. If no item is today, nothing happens.
     */
    private void needRealName() {
        if (signInfoBean == null) {
            return;
        }
        for (SignItemBean bean : signInfoBean.getSignInDayList()) {
            if (bean.isToday()) {
                // "Y" sends the check-in through the identity check, and any other value checks in
                // straight away.
                if ("Y".equals(bean.getIdentityFlag())) {
                    checkRealName();
                } else {
                    sign();
                }
            }
        }
    }

    private void checkRealName() {
        viewDelegate.getIdentity().observe(this, identityObserver);
    }

    private void sign() {
        // Records an analytics event with the user's id and phone only when user info exists; the
        // request below is sent either way.
        if (Global.getUserInfoBean() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("User_id", Global.getUserInfoBean().getUserId());
            map.put("User_phone", Global.getUserInfoBean().getPhone());
            MobclickAgent.onEventObject(mContext, "Signin.click.2", map);
        }

        ProgressDialog.show(mContext);
        // For example, a make-up tap at grid position 2 sets day to 3 and sends signBefore(3),
        // while the main button sends sign(). Both results go to signResultObserver.
        if (day > 0) {
            signViewDelegate.signBefore(day).observe(this, signResultObserver);
        } else {
            signViewDelegate.sign().observe(this, signResultObserver);
        }
    }

    private void upMedalStatus() {
        // Queries one medal by a fixed id. A response with null data shows nothing.
        taskViewDelegate.getMedalDetail("82a647c6786243779224d6715a87064eQD", 0).
                observe(this, new Observer<ApiResponse<MedalDetailBean>>() {
                    @Override
                    public void onChanged(ApiResponse<MedalDetailBean> medalDetailBeanApiResponse) {
                        MedalDetailBean bean = medalDetailBeanApiResponse.getData();
                        // The dialog appears only when the current count equals the target count.
                        if (bean != null && bean.getCurrentNum() == bean.getTargetNum()) {
                            //弹窗
                            new SignMedalDialog(mContext, new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    // Callback value 0 shares the medal; any other value wears it.
                                    if (content == 0) {
                                        share(bean);
                                    } else {
                                        upMedal(bean);
                                    }
                                }
                            }, bean).show();
                        }
                    }
                });
    }

    private void upMedal(MedalDetailBean bean) {
        // Sends the medal id with 1. A toast appears only on success, and a failure shows nothing.
        taskViewDelegate.updateMedal(bean.getMedalId(), 1).
                observe(this, response -> {
                    if (response.isSuccess()) {
                        ToastUtil.showText(mContext, "佩戴成功");
                    }
                });
    }

    private void share(MedalDetailBean bean) {

        // Opens the poster page with the medal id added as a query parameter.
        WebActivityStartConstructor.start((Activity) mContext, "https://cdn.app-static.example/file/h5/sharePoster/#/sharePoster?medalId=" + bean.getMedalId(), 1);
    }
}

/*
 * Shows the main settings menu with rows for account safety, notifications, the privacy protocol,
 * cache cleaning and version info, plus a logout button. onCreate sets the layout and calls
 * initView to bind the views; initData fills in the title, cache size and version text, and
 * initListener routes every clickable view to the single onClick switch. Rows that need an account
 * open their screen only when Global.isLogin() is true and call login() otherwise. Two EventBus
 * handlers show or hide the logout button when login or logout events arrive.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.app.Constants;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.dialog.CommonDialog;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.event.LoginSuccessEvent;
import com.platform.carbon.utils.app.AppUtil;
import com.platform.clib.thread.ThreadManager;
import com.platform.clib.utils.DataCleanUtil;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.TextUtil;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The clear-cache row treats this exact text, or a blank label, as "nothing to clean"; the
     * label is also set to it after cleaning.
     */
    public static final String NO_CACHE = "0B";
    private View layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private TextView btnLoginOut;
    private ImageView tvNewV;
    private LinearLayout llAccountSafe, llMsg, llProtocol, llCleaCache, llVersion;
    private TextView tvCache, tvVersion;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the window a white background before the content view is set.
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_settingn);
        StatusBarUtil.setColor(this, R.color.white);
        // initView is called right after setContentView because it looks up views in the inflated
        // layout.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        btnLoginOut = findViewById(R.id.btn_login_out);
        tvNewV = findViewById(R.id.tv_new_version);
        llAccountSafe = findViewById(R.id.ll_account_safe);
        llMsg = findViewById(R.id.ll_msg);
        llProtocol = findViewById(R.id.ll_protocol);
        llCleaCache = findViewById(R.id.ll_clea_cache);
        tvCache = findViewById(R.id.tv_cache);
        llVersion = findViewById(R.id.ll_version);
        tvVersion = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        super.initData();
        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText(R.string.title_user_setting);
        layoutTitle.setBackgroundResource(R.color.white);
        // The new-version marker is only ever made visible here, when the static Constants.hasNewV
        // flag is set.
        if (Constants.hasNewV) tvNewV.setVisibility(View.VISIBLE);
        // The cache size is computed inside a Runnable posted to the label, so it runs after the
        // current setup pass, still on the main thread.
        tvCache.post(new Runnable() {
            @Override
            public void run() {
                tvCache.setText(DataCleanUtil.getTotalCacheSize(mContext));
            }
        });
        // The version label is the localized prefix string followed by the version name from
        // AppUtil.
        tvVersion.setText(getResources().getString(R.string.tips_app_cur_version) + AppUtil.getVersionName(mContext));
        // Logout is shown only to logged-in users; the two event handlers at the end keep this in
        // sync later.
        if (Global.isLogin()) {
            btnLoginOut.setVisibility(View.VISIBLE);
        }else {
            btnLoginOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivLeft.setOnClickListener(this);
        llAccountSafe.setOnClickListener(this);
        llCleaCache.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
        llVersion.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.btn_login_out://退出登录
                // Global.userLogOut() and finish() run in the dialog's onCancelButtonClick
                // callback; onConfirmButtonClick is empty.
                new CommonDialog().showCommonDialog(mContext, "", mContext.getResources().getString(R.string.tip_login_log_out_confirm), mContext.getResources().getString(R.string.txt_cancel), mContext.getResources().getString(R.string.txt_confirm), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onCancelButtonClick() {
                        Global.userLogOut();
                        finish();
                    }

                    @Override
                    public void onConfirmButtonClick() {
                    }
                });
                break;
            // Without a login this branch calls login() instead of opening the account screen.
            case R.id.ll_account_safe://帐号设置
                if (Global.isLogin()) {
                    AccountSafeActivity.start((Activity) mContext);
                } else {
                    login();
                }
                break;
            case R.id.ll_clea_cache://清除缓存
                // The choice rests on the displayed text. For example, "0B", or a blank label
                // before the posted size lookup has run, shows the "already cleaned" toast and
                // does no work.
                String s = tvCache.getText().toString();
                if (TextUtil.isBlank(s) || TextUtil.isEqual(s, NO_CACHE)) {
                    ToastUtil.showText(this, R.string.tip_cached_cleaned);
                } else {
                    ProgressDialog.show(mContext);
                    // Cleaning runs on a ThreadManager worker with the application context; the
                    // views are only touched afterwards through runOnUiThread.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DataCleanUtil.cleanAllCache(getApplicationContext());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialog.hide();
                                    ToastUtil.showText(SettingActivity.this, R.string.txt_cached_cleaned);
                                    // The label is set to NO_CACHE rather than recomputed, so a
                                    // second tap takes the "already cleaned" branch.
                                    tvCache.setText(NO_CACHE);
                                }
                            });
                        }
                    });
                }

                break;
            case R.id.ll_msg://通知设置
                // For logged-in users this opens the notice settings; the "MsgSet.click" analytics
                // event with user id and phone is sent only when a user info bean exists.
                if (Global.isLogin()) {
                    NoticeSettingActivity.start(this);
                    if(Global.getUserInfoBean()!=null){

                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(mContext, "MsgSet.click",map);
                    }
                } else {
                    login();
                }
                break;
            case R.id.ll_protocol://用户隐私协议
                UserSettingProtocolActivity.start((Activity) mContext);
                break;
            case R.id.ll_version://版本信息
                AboutActivity.start((Activity) mContext);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread through its queue, so the button
     * visibility changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        btnLoginOut.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLogOutSuccess(LoginOutEvent loginOutEvent) {
        btnLoginOut.setVisibility(View.GONE);
    }





}

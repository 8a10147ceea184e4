/*
 * Shows the notification settings screen with three controls: a locally stored "shoke" toggle kept
 * in Global, a row that opens the system app-details page, and a server-backed SMS/push toggle.
 * Each onResume asks viewDelegate for the current user info, and queryCurrentUserInfo draws the
 * toggle and starts or stops the push SDK to match the server flag. Tapping the toggle changes the
 * icon at once and sends an update, and updateSmsFlag then redraws the icon and flips push.
 * viewDelegate is only assigned in initData, so onResume depends on initData having run first.
 */
package com.platform.carbon.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.jpush.android.api.JPushInterface;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.QueryBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.settings.logic.SettingViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;

/**
* 消息通知
*/

public class NoticeSettingActivity extends BaseActivity {
    private ConstraintLayout mClMessage;
    private ConstraintLayout mClLike;
    private ConstraintLayout mClShoke;
    /**
     * Icon for the locally stored Global shoke preference, not tied to any server value.
     */
    private ImageView ivShoke;
    private ImageView mIvCheck;
    private FrameLayout mLayoutTitle;
    private TextView mTvTitle;
    private ImageView mIvLeft;
    private ImageView mIvClose;
    private ImageView mIvRight;
    private TextView mTvRight;
    /**
     * Toggle state used only by the mIvCheck click handler: it starts false and only that handler
     * changes it.
     */
    private boolean isChecked;
    /**
     * Last smsFlag known from the server (read in onResume); updateSmsFlag draws the icon as the
     * opposite of this value after a successful update, then flips it.
     */
    private boolean isSmsFlag;
    private SettingViewDelegate viewDelegate;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, NoticeSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        mClMessage = findViewById(R.id.cl_message);
        mClShoke = findViewById(R.id.cl_shoke);
        ivShoke = findViewById(R.id.iv_shoke_check);
        mIvCheck = findViewById(R.id.iv_check);
        mTvTitle = findViewById(R.id.tv_title);
        mIvLeft = findViewById(R.id.iv_left);
        mIvClose = findViewById(R.id.iv_close);
        mIvRight = findViewById(R.id.iv_right);
        mTvRight = findViewById(R.id.tv_right);
        mLayoutTitle = findViewById(R.id.layout_title);

        mIvLeft.setImageResource(R.drawable.ic_back_black);
        mTvTitle.setText(R.string.title_shield_message);
        mLayoutTitle.setBackgroundResource(R.color.white);

        // Draws the shoke icon from the stored preference each time the views are set up.
        if (Global.isShoke()) {
            ivShoke.setBackgroundResource(R.drawable.ic_checked);
        } else {
            ivShoke.setBackgroundResource(R.drawable.ic_unchecked);
        }

        mClShoke.setOnClickListener(view -> changeShoke());

        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //  关闭手机的推送
        mClMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system "App info" page for this package, where the user can switch off
                // notifications for the whole app.
                Intent intent = new Intent();
                //实现APP详情页跳转
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI naming the app, built
                // here from getPackageName().
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        //  手机推送开关
        mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips optimistically before the request returns; if the update
                // succeeds, updateSmsFlag redraws it again from isSmsFlag.
                if (isChecked) {
                    mIvCheck.setBackgroundResource(R.drawable.ic_unchecked);
                    isChecked = false;
                } else {
                    mIvCheck.setBackgroundResource(R.drawable.ic_checked);
                    isChecked = true;
                }
                // Every tap registers a fresh observer on the LiveData returned by
                // updateUserSmsFlag; the request carries no value from this screen.
                viewDelegate.updateUserSmsFlag().observe(NoticeSettingActivity.this, updateSmsFlag);
            }
        });
    }
    /**
     * Reads the stored flag, writes its opposite back to Global and redraws the icon to match, so
     * each tap toggles it.
     */
    private void changeShoke() {
        if (Global.isShoke()) {
            Global.saveShoke(false);
            ivShoke.setBackgroundResource(R.drawable.ic_unchecked);
        } else {
            Global.saveShoke(true);
            ivShoke.setBackgroundResource(R.drawable.ic_checked);
        }
    }

    @Override
    public void initData() {
        // ViewModelProviders.of(this) returns the same SettingViewDelegate for this activity
        // across configuration changes.
        viewDelegate = ViewModelProviders.of(this).get(SettingViewDelegate.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so coming back from the system settings page reloads the
        // flag; each call adds a new observer.
        viewDelegate.queryCurrentUserInfo().observe(this, queryCurrentUserInfo);
    }

    private Observer<ApiResponse<QueryBean>> queryCurrentUserInfo = response -> {
        ProgressDialog.hide();

        // Needs both success and non-null data; any other result only shows the server message as
        // a toast.
        if (response.isSuccess() && response.getData() != null) {
            isSmsFlag = response.getData().isSmsFlag();
            if (response.getData().isSmsFlag()) {
                mIvCheck.setBackgroundResource(R.drawable.ic_checked);
            } else {
                mIvCheck.setBackgroundResource(R.drawable.ic_unchecked);
            }
            // Sets the push SDK state from the server sms flag on each successful load: push resumes
            // when the flag is set and stops when it is not.
            if (isSmsFlag) {
                JPushInterface.resumePush(getApplicationContext());
            } else {
                // 停止推送
                JPushInterface.stopPush(getApplicationContext());
            }
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };


    /**
     * On success the icon is drawn as the opposite of the old isSmsFlag, which is then flipped.
     * For example, true becomes an unchecked icon and false.
     */
    private Observer<ApiResponse<Object>> updateSmsFlag = response -> {
        ProgressDialog.hide();

        // Even though the payload type is Object, a null data field counts as failure and only
        // shows a toast.
        if (response.isSuccess() && response.getData() != null) {
            if (isSmsFlag) {
                mIvCheck.setBackgroundResource(R.drawable.ic_unchecked);
            } else {
                mIvCheck.setBackgroundResource(R.drawable.ic_checked);
            }
            isSmsFlag = !isSmsFlag;
            // Push is toggled against the SDK's own stopped state rather than isSmsFlag: a stopped
            // SDK is resumed and a running one is stopped.
            if (JPushInterface.isPushStopped(mContext)) {
                JPushInterface.resumePush(getApplicationContext());
            } else {
                // 停止推送
                JPushInterface.stopPush(getApplicationContext());
            }
        } else {
            ToastUtil.showText(mContext, response.getMessage());
        }
    };


}

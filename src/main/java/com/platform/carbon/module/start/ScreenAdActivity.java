/*
 * Shows a full-screen splash ad for three seconds with a skip button that counts down, then opens
 * the main screen. The ad comes from the application object, where the startup screen stored it.
 * If it is missing, no image is loaded but the countdown still runs. The countdown ending, the
 * skip button and the detail button all go through startHome, which stops the timer before
 * launching, so the main screen opens only once. The detail button first records the click on the
 * application object.
 */
package com.platform.carbon.module.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.ScreenAdBean;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.module.main.MainActivity;

public class ScreenAdActivity extends BaseActivity {

    private ImageView ivPic;
    private TextView tvSkip;
    private Button btnDetail;
    private CountDownTimer countTimer;
    private ScreenAdBean screenAdBean;

    public static void start(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, ScreenAdActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_ad);
    }

    @Override
    public void initView() {
        super.initView();
        ivPic = findViewById(R.id.iv_pic);
        tvSkip = findViewById(R.id.tv_skip);
        btnDetail = findViewById(R.id.btn_detail);
    }

    @Override
    public void initData() {
        super.initData();
        screenAdBean = MyApplication.getInstance().getScreenAdBean();
        if (screenAdBean != null) {
            Glide.with(ivPic)
                    .load(screenAdBean.getAndroidImg())
                    .apply(GlideOptions.baseOptions())
                    .into(ivPic);
        }
        // Three seconds in total with one tick per second. onFinish moves on to the main screen if
        // the user has not already skipped.
        countTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // millisUntilFinished near 2999 gives 2 + 1, so the label shows 3, then 2, then 1.
                tvSkip.setText("跳过" + (millisUntilFinished / 1000 + 1));
            }

            public void onFinish() {
                startHome();
            }
        };
        countTimer.start();
    }

    @Override
    public void initListener() {
        super.initListener();

        tvSkip.setOnClickListener(v -> startHome());

        btnDetail.setOnClickListener(v -> {
           // The detail button does nothing unless the ad has a non-empty link. Otherwise it sets
           // the click flag before moving on, so the main screen can check it.
           if(screenAdBean != null && !TextUtils.isEmpty(screenAdBean.getLinkUrl())) {
               MyApplication.getInstance().setScreenAdClick(true);
               startHome();
           }
        });
    }

    private void startHome() {
        // Cancelling first stops onFinish from calling this a second time after a skip or detail
        // tap.
        countTimer.cancel();
        if (mContext != null) {
            MainActivity.start((Activity) mContext, getIntent()==null?null:getIntent());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is created in initData, so the null check covers the case where the activity
        // is destroyed before that runs.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }
}

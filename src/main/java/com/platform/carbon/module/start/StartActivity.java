/*
 * Startup screen that decides where the app goes on launch. On first launch it shows a protocol
 * dialog and then a permissions dialog, and only after agreement fetches the protocol and
 * splash-ad data. Later launches fetch them at once. isShowProt marks a first-run launch, where
 * only the permissions dialog may trigger navigation. The protocol result either moves startup on
 * or shows the protocol dialog again when the server version differs from the stored one. The ad
 * result only stores an ad if it has an Android image. preSwitch holds the splash for at least
 * PARALLEL_TIME milliseconds. onSwitch then picks the guide, the ad screen or the main screen,
 * starts crash reporting, and finishes.
 */
package com.platform.carbon.module.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lxj.xpopup.XPopup;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.AppProtocolBean;
import com.platform.carbon.bean.ScreenAdBean;
import com.platform.carbon.bean.ScreenAdPageBean;
import com.platform.carbon.dialog.AppPermissionsDialog;
import com.platform.carbon.dialog.AppProtocolDialog;
import com.platform.carbon.function.PreferenceUtil;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.main.MainActivity;
import com.platform.clib.utils.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class StartActivity extends BaseActivity {
    /**
     * The message code used for the delayed switch, so onDestroy can remove exactly that pending
     * message.
     */
    private static final int MSG = 1;

    /**
     * Minimum time in milliseconds the start screen stays up, measured from initData, so data
     * loading has a chance to finish.
     */
    private static final int PARALLEL_TIME = 1000;

    private Handler handler;
    /**
     * First holds the elapsed-realtime timestamp taken in initData. preSwitch then overwrites it
     * with the time passed since then.
     */
    private long delay;

    private AppStartViewDelegate viewDelegate;
    private ScreenAdBean curScreenAdBean;

    private IWXAPI api;
    /**
     * True when the first-run dialogs are in charge of navigation, so the protocol observer must
     * not switch screens by itself.
     */
    boolean isShowProt=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    /**
     * Registers the app with the WeChat SDK. It only runs after the user accepts the protocol
     * dialog.
     */
    private void regToWx(){
        String APP_ID = "YOUR_WECHAT_APP_ID";
        //IWXAPI 是第三方app和微信通信的openApi接口
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }
    @Override
    public void initData() {
        super.initData();
        delay = SystemClock.elapsedRealtime();
        int startCount = PreferenceUtil.getInstance().getAppStartCount();
        // A returning user who launched with a data Uri goes straight to the main screen and gets
        // the whole intent.
        if (startCount > 0 && getIntent().getData() != null) {
            MainActivity.start((Activity) mContext, getIntent()==null?null:getIntent());
            finish();
        }
        // A start count of zero or less means first run, so the protocol dialog opens with an
        // empty URL before any network call is made.
        if (startCount <= 0) {
            onShowAppProtocolDialog("", true);
            isShowProt=true;
        } else {
            viewDelegate = ViewModelProviders.of(this).get(AppStartViewDelegate.class);
            viewDelegate.getAppProtocol().observe(this, appProtocolObserver);
            viewDelegate.getScreenAdData().observe(this, screenAdObserver);
        }
    }

    private Observer<ApiResponse<AppProtocolBean>> appProtocolObserver = new Observer<ApiResponse<AppProtocolBean>>() {
        @Override
        public void onChanged(@Nullable ApiResponse<AppProtocolBean> response) {
            // A protocol fetch failure continues startup, unless the first-run dialogs route instead.
            if (!response.isSuccess()) {
                if (!isShowProt) {
                    switchActivity();
                }
                return;
            }
            showAppProtocol(response.getData());
        }
    };

    /**
     * A null or hidden protocol lets startup continue. Otherwise the version is compared with the
     * stored one. For example, stored "1" and server "2" saves "2" and shows the dialog, and on
     * the next launch the versions match and startup goes on.
     */
    public void showAppProtocol(AppProtocolBean data) {
        if (data == null || !data.isShow()) {
            if (!isShowProt) {
                switchActivity();
            }
            return;
        }
        String version = PreferenceUtil.getInstance().getAppProtocolVersion();
        if (TextUtil.isNotEqual(data.getVersion(), version)) {
            // The new version is saved before the user answers, so the dialog appears once per
            // version even if the user declines.
            PreferenceUtil.getInstance().setAppProtocolVersion(data.getVersion());
            if(!isShowProt){
                onShowAppProtocolDialog(data.getConfirmUrl(), false);
            }
        } else if (!isShowProt) {
            switchActivity();
        }
    }

    /**
     * Accepting records agreement, opens the permissions dialog and registers with WeChat. On
     * first run it also starts the data requests, since they were held back until now. Declining
     * closes the app's start screen.
     */
    public void onShowAppProtocolDialog(String confirmUrl, final boolean firstLogin) {
        new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .asCustom(new AppProtocolDialog(mContext, confirmUrl, new AppProtocolDialog.OnButtonClickListener() {
                    @Override
                    public void onRightButtonClick() {
                        Global.getAppInfoBean();
                        onShowAppPermissionsDialog();
                        PreferenceUtil.getInstance().setPrAgree(true);
                        //注册微信
                        regToWx();
                        if (firstLogin) {
                            viewDelegate = ViewModelProviders.of(StartActivity.this).get(AppStartViewDelegate.class);
                            viewDelegate.getAppProtocol().observe(StartActivity.this, appProtocolObserver);
                            viewDelegate.getScreenAdData().observe(StartActivity.this, screenAdObserver);
                        }

                    }

                    @Override
                    public void onLeftButtonClick() {
                        finish();
                    }
                })).show();
    }

    public void onShowAppPermissionsDialog() {
        new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .asCustom(new AppPermissionsDialog(mContext,new AppPermissionsDialog.OnButtonClickListener() {

                    @Override
                    public void onRightButtonClick() {
                        // Raising the start count makes the next launch take the returning-user
                        // path and skip the first-run dialogs.
                        PreferenceUtil.getInstance().addStartCount();
                        switchActivity();
                    }
                })).show();
    }

    /**
     * Failed, empty or image-less ad replies are ignored. An ad is shown only if a usable reply
     * has arrived before onSwitch runs.
     */
    private Observer<ApiResponse<ScreenAdPageBean>> screenAdObserver = new Observer<ApiResponse<ScreenAdPageBean>>() {
        @Override
        public void onChanged(@Nullable ApiResponse<ScreenAdPageBean> response) {
            if (!response.isSuccess()) {
                return;
            }
            ScreenAdPageBean bean = response.getData();
            if (bean == null) {
                return;
            }
            ScreenAdBean adBean = bean.getAds();
            if (adBean == null || TextUtils.isEmpty(adBean.getAndroidImg())) {
                return;
            }
            curScreenAdBean = adBean;
        }
    };

    public void switchActivity() {
        preSwitch();
    }

    /**
     * For example, a switch requested 300 ms after initData sets delay to 300 and posts onSwitch
     * 700 ms later. At 1500 ms it switches at once.
     */
    private void preSwitch() {
        delay = SystemClock.elapsedRealtime() - delay;
        if (delay < PARALLEL_TIME) {
            // A Handler on the main looper keeps the delayed onSwitch on the UI thread, where
            // activities can be started.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onSwitch();
                }
            };
            handler.sendMessageDelayed(handler.obtainMessage(MSG), PARALLEL_TIME - delay);
        } else {
            onSwitch();
        }
    }

    public void onSwitch() {
        String versionCode = PreferenceUtil.getInstance().getAppGuideVersion();
        // The stored guide version decides between the walkthrough and the normal path. The ad
        // screen and the guide get only the data Uri, while the main screen gets the whole intent.
        if (TextUtil.isEqualNotNull(versionCode, "app_guide_1")) {
            if (curScreenAdBean != null) {
                MyApplication.getInstance().setScreenAdBean(curScreenAdBean);
                ScreenAdActivity.start((Activity) mContext, getIntent()==null?null:getIntent().getData());
            } else {
                MainActivity.start((Activity) mContext, getIntent()==null?null:getIntent());
            }
        } else {
            GuideActivity.start((Activity) mContext, getIntent()==null?null:getIntent().getData());
            // Stored after launching the guide, so the walkthrough appears only on the first pass
            // through here.
            PreferenceUtil.getInstance().setAppGuideVersion("app_guide_1");
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the pending message stops a delayed onSwitch from starting screens after
            // this activity is gone.
            handler.removeMessages(MSG);
        }
    }
}

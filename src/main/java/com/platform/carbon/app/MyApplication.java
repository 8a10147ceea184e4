package com.platform.carbon.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.platform.carbon.base.crash.CrashHandler;
import com.platform.carbon.base.function.ActivityStack;
import com.platform.carbon.bean.ScreenAdBean;
import com.platform.carbon.event.ForeBackSwitchEvent;
import com.platform.carbon.function.PreferenceUtil;
import com.platform.clib.utils.ProcessUtil;
import com.tencent.mmkv.MMKV;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends MultiDexApplication {
    public static final String USER_CARBON = "USER_CARBON";
    public static SharedPreferences sp;
    public final static String TAG = MyApplication.class.getSimpleName();
    public static Context AppContext;
    private int actCount;
    private boolean isAppFront;
    private int activityCount;
    public static final String SUBMIT_ONCE = "SUBMIT_ONCE";
    public static final String REGISTER = "REGISTER";
    private boolean screenAdClick;                           // 广告点击标记

    public static final String TOKEN_TIME = "TOKEN_TIME";

    public static final String CLOTH_ID = "CLOTH_ID";
    public static final String CLOTH_IMG = "CLOTH_IMG";
    public static final String CLOTH_IMG_SMALL = "CLOTH_IMG_SMALL";

    /**
     * 获取获取get sp
     *
     * @param key key
     * @return value
     */
    public static String getSpString(String key) {
        // Missing keys read back as an empty string, never null, once sp is set.
        return sp.getString(key, "");
    }

    /**
     * 保持数据
     */
    public static void saveString(String key, String value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // apply() writes asynchronously; a read on the same instance still sees the new value at
        // once.
        edit.apply();
    }

    private ScreenAdBean screenAdBean;           // 启屏广告 bean

    private static final String ARRAY_SEPARATOR = "\u0001";

    /**
     * 读取保存的字符串数组；未保存时为 {""}
     */
    public static Object getValue(String key) {
        return getSpString(key).split(ARRAY_SEPARATOR, -1);
    }

    /**
     * 保存字符串数组
     */
    public static void saveValue(String key, String[] values) {
        saveString(key, TextUtils.join(ARRAY_SEPARATOR, values));
    }


    public static MyApplication getInstance() {
        return (MyApplication) AppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = this;
        Global.initAppData();
        Global.webViewSetPath(this);
        // Everything below runs only in the main process; other processes stop after the shared
        // app data and WebView path setup above.
        if (!ProcessUtil.inMainProcess(this)) {
            return;
        }
        String rootDir = MMKV.initialize(this);
        System.out.println("rootDir: " + rootDir);
        CrashHandler.getInstance().init(getApplicationContext());
        setFrontBackListener();
        Global.umPreInit();
        // Assigned after the early return, so in any non-main process sp stays null and
        // getSpString/saveString would throw.
        sp = getSharedPreferences("USER", MODE_PRIVATE);

        try {
            PushClient.getInstance(getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.d(TAG, "vivo极光推送初始化" + state);
                Log.d(TAG, "vivo" + PushClient.getInstance(getApplicationContext()).getRegId());
            }
        });

        // Installed last in onCreate; Rx errors that arrive with nowhere to go before this line
        // get RxJava's default handling.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                // Unwraps one level, so the checks below test the real cause rather than the
                // wrapper.
                throwable = throwable.getCause();
                Log.d(TAG, throwable.toString());
            }
            if (throwable instanceof IOException || throwable instanceof SocketException) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (throwable instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return;
            }
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                // that's likely a bug in the application
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            // No return follows because this is the last check; any other error type falls through
            // and is ignored.
            if (throwable instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        });
    }

    public boolean isAppFront() {
        return isAppFront;
    }

    public int getActivityCount() {
        return activityCount;
    }

    private void setFrontBackListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                // actCount tracks started-minus-stopped activities for front/back state;
                // activityCount, exposed through getActivityCount, tracks created-minus-destroyed.
                actCount++;
                // Only the first start after a full stop posts the foreground event; starting a
                // second activity leaves the state unchanged.
                if (actCount >= 1 && !isAppFront) {
                    AppContext = getApplicationContext();
                    isAppFront = true;
                    EventBus.getDefault().post(new ForeBackSwitchEvent(true));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                actCount--;
                // Uses <= 0 so an uneven count still flips to background once all started
                // activities stop.
                if (actCount <= 0 && isAppFront) {
                    isAppFront = false;
                    EventBus.getDefault().post(new ForeBackSwitchEvent(false));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

        });
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Forces fontScale back to 1 on every call, so system font-size settings do not change
        // this app's text size; e.g. 1.3 becomes 1.
        if (resources != null && resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1; //设置默认

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getLocale also changes the JVM default locale, so setLang's null branch would reuse that
        // same locale.
        setLang(getLocale(newConfig.locale.getLanguage()));
        if (PreferenceUtil.getInstance().getPrAgree()) {
            Global.refreshAppInfoBean();
        }
        // Config changes while backgrounded finish every page, so the next launch rebuilds with
        // the new settings.
        if (!isAppFront) {
            // 处于后台时结束所有页面
            ActivityStack.getInstance().finishAllActivities();
        }

    }

    public boolean isScreenAdClick() {
        return screenAdClick;
    }

    public void setScreenAdClick(boolean screenAdClick) {
        this.screenAdClick = screenAdClick;
    }

    public ScreenAdBean getScreenAdBean() {
        return screenAdBean;
    }

    public void setScreenAdBean(ScreenAdBean screenAdBean) {
        this.screenAdBean = screenAdBean;
    }

    //设置应用语言
    private void setLang(Locale lang) {
        // Reads from super.getResources() and then updates through getResources(), which also
        // resets fontScale to 1.
        Resources resources = super.getResources();
        android.content.res.Configuration conf = resources.getConfiguration();
        // 为空时使用系统默认语言
        if (lang != null) {
            conf.locale = lang;
            getResources().updateConfiguration(conf, resources.getDisplayMetrics());
        } else {
            conf.locale = Locale.getDefault();
            getResources().updateConfiguration(conf, resources.getDisplayMetrics());
        }
    }

    /**
     * Side effect: makes the given language the process-wide default Locale.
     */
    public Locale getLocale(String value) {
        Locale currentLocale = new Locale(value);
        Locale.setDefault(currentLocale);
        return currentLocale;
    }
}

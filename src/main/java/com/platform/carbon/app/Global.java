package com.platform.carbon.app;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.platform.carbon.base.bean.AppInfoBean;
import com.platform.carbon.base.preference.BasePreference;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.event.LoginOutEvent;
import com.platform.carbon.function.PreferenceUtil;
import com.platform.carbon.module.home.CitySelectActivity;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide state: the signed-in user, device/app info, location, chosen city and a few settings.
 */
public class Global {

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SELECT_CITY = "select_city";
    private static final String SERVICE_PHONE = "4000-000-000";

    private static UserInfoBean userInfoBean;
    private static AppInfoBean appInfoBean;
    private static BasePreference preference;
    private static final Gson gson = new Gson();

    /**
     * Loads the saved user; called once from MyApplication.onCreate.
     */
    public static void initAppData() {
        preference = new BasePreference(MyApplication.AppContext);
        String json = preference.getString(KEY_USER_INFO);
        userInfoBean = TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserInfoBean.class);
    }

    /**
     * Each non-main process gets its own WebView data directory (required from Android P on).
     */
    public static void webViewSetPath(MyApplication application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !processName.equals(application.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 友盟预初始化（不采集数据，用户同意隐私协议后再正式初始化）
     */
    public static void umPreInit() {
        UMConfigure.preInit(MyApplication.AppContext, "YOUR_UMENG_APP_KEY", "qtx");
    }

    /**
     * Never null: a signed-out user reads as an empty bean without token.
     */
    public static UserInfoBean getUserInfoBean() {
        if (userInfoBean == null) {
            return new UserInfoBean();
        }
        return userInfoBean;
    }

    public static void saveUserInfo(UserInfoBean bean) {
        userInfoBean = bean;
        getPreference().setString(KEY_USER_INFO, gson.toJson(bean));
        PreferenceUtil.getInstance().setLoginState(true);
    }

    public static boolean isLogin() {
        return userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getToken());
    }

    /**
     * The saved login state, for work that runs without a screen (step upload, push).
     */
    public static boolean isLoginOffline() {
        return PreferenceUtil.getInstance().getLoginState() && isLogin();
    }

    /**
     * Clears the session; when there was one, tells the screens (LoginOutEvent). May run on any
     * thread (a login-invalid answer calls it on an I/O thread).
     */
    public static synchronized void userLogOut() {
        boolean wasLogin = isLogin();
        userInfoBean = null;
        getPreference().setString(KEY_USER_INFO, null);
        PreferenceUtil.getInstance().setLoginState(false);
        if (wasLogin) {
            EventBus.getDefault().post(new LoginOutEvent());
        }
    }

    /**
     * Device information is first read here, after the user accepted the privacy protocol.
     */
    public static AppInfoBean getAppInfoBean() {
        if (appInfoBean == null) {
            appInfoBean = AppInfoBean.getAppInfoBean(MyApplication.AppContext);
        }
        return appInfoBean;
    }

    public static void refreshAppInfoBean() {
        appInfoBean = AppInfoBean.getAppInfoBean(MyApplication.AppContext);
    }

    public static LocalDatabase getDatabase() {
        return LocalDatabase.getInstance();
    }

    public static LocationLocalInfo getCurLocation() {
        return PreferenceUtil.getInstance().getCurLocation();
    }

    public static void setCurLocation(LocationLocalInfo locationInfo) {
        PreferenceUtil.getInstance().setCurLocation(locationInfo);
    }

    public static String getCurLocationCityCode() {
        LocationLocalInfo location = getCurLocation();
        if (location == null || location.getCityCode() == null) {
            return "";
        }
        return location.getCityCode();
    }

    public static CitySelectActivity.CityBean getSelectCity() {
        String json = getPreference().getString(KEY_SELECT_CITY);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CitySelectActivity.CityBean.class);
    }

    public static void setSelectCity(CitySelectActivity.CityBean cityBean) {
        getPreference().setString(KEY_SELECT_CITY, cityBean == null ? null : gson.toJson(cityBean));
    }

    /**
     * H5页面版本，>=300 时使用新版页面
     */
    public static int getH5Version() {
        return PreferenceUtil.getInstance().getH5Version();
    }

    public static String getServicePhone() {
        return SERVICE_PHONE;
    }

    /**
     * 收集能量时是否震动
     */
    public static boolean isShoke() {
        return PreferenceUtil.getInstance().getShoke();
    }

    public static void saveShoke(boolean shoke) {
        PreferenceUtil.getInstance().setShoke(shoke);
    }

    private static BasePreference getPreference() {
        if (preference == null) {
            preference = new BasePreference(MyApplication.AppContext);
        }
        return preference;
    }
}

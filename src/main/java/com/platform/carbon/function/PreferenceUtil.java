/*
 * Gives typed getters and setters over one BasePreference store, each tied to a fixed key, through
 * a single lazily built instance. The store is built from the application context, and the current
 * location is kept as a Gson JSON string. Booleans default to false when unset, except the
 * NO_SHOKE flag, which defaults to true. logOut resets only some of the keys.
 */
package com.platform.carbon.function;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.preference.BasePreference;
import com.platform.carbon.bean.LocationLocalInfo;

public class PreferenceUtil {

    private static final String CUR_LOCATION = "last_location_info";
    private static final String LOGIN_STATE = "login_state";
    private static final String APP_GUIDE_VERSION = "app_guide_version";
    private static final String APP_START_COUNT = "app_start_count";
    private static final String APP_PROTOCOL_VERSION = "app_protocol_version";
    private static final String H5_VERSION = "h5_version";
    private static final String RQ_PM = "Privacy_Agreement";
    private static final String NO_SHOKE = "Notice_shoke";
    /**
     * Shared instance; it holds the store and the Gson object, so every caller reads and writes
     * the same preferences.
     */
    private static PreferenceUtil preferenceUtil;
    private BasePreference basePreference;
    private Gson gson;

    private PreferenceUtil() {
        basePreference = new BasePreference(MyApplication.AppContext);
        gson = new Gson();
    }

    /**
     * Built on the first call using MyApplication.AppContext as it is at that moment; later calls
     * reuse the same instance.
     */
    public static PreferenceUtil getInstance() {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil();
        }
        return preferenceUtil;
    }

    public String getAppGuideVersion() {
        return basePreference.getString(APP_GUIDE_VERSION);
    }

    public void setAppGuideVersion(String guideVersion) {
        basePreference.setString(APP_GUIDE_VERSION, guideVersion);
    }

    public void addStartCount() {
        // Read-then-write with a default of 0, so the first call stores 1 and the third stores 3.
        int count = basePreference.getInt(APP_START_COUNT, 0) + 1;
        basePreference.setInt(APP_START_COUNT, count);
    }

    public int getAppStartCount() {
        return basePreference.getInt(APP_START_COUNT, 0);
    }

    public void setAppProtocolVersion(String guideVersion) {
        basePreference.setString(APP_PROTOCOL_VERSION, guideVersion);
    }

    public String getAppProtocolVersion() {
        return basePreference.getString(APP_PROTOCOL_VERSION);
    }

    public void setLoginState(boolean state) {
        basePreference.setBoolean(LOGIN_STATE, state);
    }

    public boolean getLoginState() {
        return basePreference.getBoolean(LOGIN_STATE, false);
    }

    public void setShoke(boolean state) {
        basePreference.setBoolean(NO_SHOKE, state);
    }

    public boolean getShoke() {
        // Defaults to true when never set, unlike the other flags in this class.
        return basePreference.getBoolean(NO_SHOKE, true);
    }

    public void setH5Version(int id) {
        basePreference.setInt(H5_VERSION, id);
    }

    public int getH5Version() {
        return basePreference.getInt(H5_VERSION, 0);
    }

    public void setPrAgree(boolean agree) {
        basePreference.setBoolean(RQ_PM, agree);
    }

    public boolean getPrAgree(){
        return basePreference.getBoolean(RQ_PM, false);
    }

    /**
     * 保存当前位置
     */
    public void setCurLocation(LocationLocalInfo locationInfo) {
        // A null location stores a null string, which getCurLocation reads back as empty and turns
        // into null.
        String locationJson = null;
        if (locationInfo != null) {
            locationJson = gson.toJson(locationInfo);
        }
        basePreference.setString(CUR_LOCATION, locationJson);
    }

    public LocationLocalInfo getCurLocation() {
        String locationJson = basePreference.getString(CUR_LOCATION);
        // A missing or empty value skips Gson and returns null rather than parsing an empty
        // string.
        if (TextUtils.isEmpty(locationJson)) {
            return null;
        }
        return gson.fromJson(locationJson, LocationLocalInfo.class);
    }

    /**
     * Clears the location, guide version, start count, protocol version and login state; the H5
     * version, the privacy-agreement flag and the NO_SHOKE flag keep their values.
     */
    public void logOut() {
        basePreference.setString(CUR_LOCATION, null);
        basePreference.setString(APP_GUIDE_VERSION, null);
        basePreference.setInt(APP_START_COUNT, 0);
        basePreference.setString(APP_PROTOCOL_VERSION, null);
        basePreference.setBoolean(LOGIN_STATE, false);
    }

}

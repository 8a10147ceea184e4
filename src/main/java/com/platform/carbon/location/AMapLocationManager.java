/*
 * Wraps the AMap location client behind runtime location permission requests. On grant,
 * startLocation lazily creates one client and one listener, applies the options, and restarts
 * locating. The first callback stops the client, stores a LocationLocalInfo through Global, and
 * reports to whichever result listener was stored last. startLocationRefresh instead runs a
 * CountTimer whose ticks each start a location and post the shared LocationEvent on EventBus.
 * destroyLocation stops the timer and releases the client.
 */
package com.platform.carbon.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.LocationLocalInfo;
import com.platform.carbon.utils.CountTimer;
import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德地图定位
 *
 */

public class AMapLocationManager {

    public static final String TAG = "Location";

    /**
     * 15 000 ms, handed to each CountTimer built in startCount.
     */
    private static final int NEARBY_REFRESH_INTERVAL = 1000 * 15;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;
    private OnLocationResultListener onLocationResultListener;

    /**
     * One instance is reused for every post, so a subscriber that keeps it sees later results
     * overwrite it. A failure leaves location at the last successful value.
     */
    private final LocationEvent locationEvent = new LocationEvent();
    private boolean onLocation = false;
    private CountTimer countTimer;
    private Context context;

    public AMapLocationManager(Context context) {
        this.context = context;
    }

    /**
     * On grant, logs an analytics event and then starts locating. On denial, shows a toast and
     * opens this app's settings page.
     */
    public void startLocationOnce(final OnLocationResultListener listener) {
        AndPermission.with(context).runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        MobclickAgent.onEventObject(context, "Location.auth", null);
                        startLocation(listener);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.showText(context, "请开启定位权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two conditions together cover every SDK value, so exactly one intent form is
                // built.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));

                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                // FLAG_ACTIVITY_NEW_TASK lets this start even when context is not an Activity.
                context.startActivity(intent);
            }
        })
                .start();
    }

    /**
     * Same flow as startLocationOnce, but with no analytics event and no toast before the settings
     * page opens.
     */
    public void startLocationJumpSetting(final OnLocationResultListener listener) {
        AndPermission.with(context).runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startLocation(listener);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));

                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                context.startActivity(intent);
            }
        })
                .start();
    }

    /**
     * Starts the repeating refresh with no initial delay.
     */
    public void startLocationRefresh() {
        startLocationRefresh(0);
    }

    /**
     * On denial nothing happens: no timer starts and no LocationEvent is posted.
     */
    public void startLocationRefresh(final int refreshDelay) {
        AndPermission.with(context).runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startCount(refreshDelay);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

            }
        })
                .start();
    }

    /**
     * 停止定位服务
     */
    public void destroyLocation() {
        // The timer is always stopped. The client is torn down only when one exists. With no
        // client, the result listener is left as it is.
        stopCount();
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            //移除监听
            if (null != mLocationListener) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationListener = null;
            }
            // Clearing the client and listener fields makes the next startLocation build a fresh
            // client and register a fresh listener.
            mLocationClient.onDestroy();
            mLocationClient = null;
            onLocationResultListener = null;
        }
    }

    /**
     * Each start yields at most one call here, because both branches of the shared listener stop
     * the client. The failure code is either the AMap error code as text or an exception's
     * toString.
     */
    public interface OnLocationResultListener {
        /**
         * 定位成功回调
         *
         * @param aMapLocation
         */
        void onLocationSuccess(AMapLocation aMapLocation);

        /**
         * 定位失败回调
         */
        void onLocationFailed(String code);
    }

    /**
     * 开始定位
     */
    private void startLocation(OnLocationResultListener listener) {
        // Stored before anything else because the shared listener built below reads this field,
        // not the argument. A later call therefore redirects results to the newest listener.
        this.onLocationResultListener = listener;
        if (null == mLocationClient) {
            try {
                // Created once and reused; only destroyLocation clears it.
                mLocationClient = new AMapLocationClient(context);
            } catch (Exception e) {
                e.printStackTrace();
                // If the client cannot be created, the listener is told of the failure and the
                // call returns.
                if (null != listener) {
                    listener.onLocationFailed(e.toString());
                }
                return;
            }
        }
        if (null == mLocationListener) {
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation aMapLocation) {

                    // Error code 0 is treated as success. Both branches stop the client first, so
                    // the 2 s continuous mode in the options gives one result per start.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可以在回调中解析amapLocation获取相应内容。
                        mLocationClient.stopLocation();
                        LocationLocalInfo locationInfo = new LocationLocalInfo();
                        // Coordinates are kept as text via String.valueOf, e.g. 30.5 becomes
                        // "30.5".
                        locationInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                        locationInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                        locationInfo.setCityCode(aMapLocation.getCityCode());
                        locationInfo.setCityName(aMapLocation.getCity());
                        Global.setCurLocation(locationInfo);
                        onLocationResultListener.onLocationSuccess(aMapLocation);
                        Log.d(TAG, "Location Success: (" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + ")");
                    } else {
                        mLocationClient.stopLocation();
                        //定位失败,可通过ErrorCode信息来确定失败的原因
                        onLocationResultListener.onLocationFailed(aMapLocation.getErrorCode() + "");
                        String errText = "错误码:" + aMapLocation.getErrorCode() + "\n";
                        errText += "错误信息:" + aMapLocation.getErrorInfo() + "\n";
                        errText += "错误描述:" + aMapLocation.getLocationDetail() + "\n";
                        Log.d(TAG, "Location Error:" + "定位失败" + "\n" + errText);
                    }

                }
            };

            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
        }
        if (null != mLocationClient) {
            // Options are set on every start, and stopping before starting makes each call begin a
            // new request with them.
            mLocationClient.setLocationOption(getDefaultOption());
            //先停止再重新开始定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // A new option object is built per start. setLocationProtocol below is a static setter, so
        // it acts at class level rather than on mOption.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置不使用gps优先
        mOption.setGpsFirst(false);

        //设置网络请求超时时间为12秒
        mOption.setHttpTimeOut(12000);

        //设置定位间隔为2秒
        mOption.setInterval(2000);

        //设置返回逆地理地址信息
        mOption.setNeedAddress(true);

        //设置为持续定位
        mOption.setOnceLocation(false);

        //设置不等待wifi刷新
        mOption.setOnceLocationLatest(false);

        //设置网络请求的协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //设置不使用传感器
        mOption.setSensorEnable(false);

        //设置开启wifi扫描
        mOption.setWifiScan(true);

        //设置使用缓存定位
        mOption.setLocationCacheEnable(true);

        // Mock locations are not accepted, and reverse-geocoded text uses the default language.
        mOption.setMockEnable(false);

        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * Marks locating as active and cancels any earlier timer, so only one refresh timer exists at
     * a time. Each tick calls startLocation with a new listener, replacing one set by
     * startLocationOnce. The delay passed to start is clamped, so -500 becomes 0.
     */
    private void startCount(final int refreshDelay) {
        onLocation = true;
        stopCount();
        (countTimer = new CountTimer(NEARBY_REFRESH_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                startLocation(new OnLocationResultListener() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        locationEvent.setLocation(aMapLocation);
                        locationEvent.setLocationSuccess(true);
                        EventBus.getDefault().post(locationEvent);
                    }

                    @Override
                    public void onLocationFailed(String code) {
                        locationEvent.setLocationSuccess(false);
                        EventBus.getDefault().post(locationEvent);
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }).start(Math.max(refreshDelay, 0));
    }

    /**
     * Cancels and drops the timer; with no timer it does nothing.
     */
    private void stopCount() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}

/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location), not the real SDK.
 * The real one positions through AMap's servers. This one reports the fix Android's LocationManager
 * holds (the newer of the GPS and NETWORK last known locations) to the listener on the main
 * thread after startLocation(), and again every interval unless the option asks for one fix, until
 * stopLocation(). With no location permission or no fix it reports error code 12.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return error("缺少定位权限", "no location permission (ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION)");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return error("获取到的定位数据为空", "no LocationManager");
        }
        Location best = null;
        try {
            // Only the last known fixes are read and no location update is ever requested. AMap
            // positions actively, but here a device that holds no recent fix keeps getting error
            // 12 on every run.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return error("缺少定位权限", String.valueOf(e.getMessage()));
        }
        if (best == null) {
            return error("获取到的定位数据为空", "LocationManager holds no last known location (gps, network)");
        }
        AMapLocation fix = new AMapLocation(best);
        if (option.isNeedAddress()) {
            fix.setCity(cityOf(best));
        }
        return fix;
    }

    private String cityOf(Location l) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            // The city comes from Android's Geocoder in the device's default locale. In AMap,
            // setGeoLanguage picks the address language, but that call does nothing here.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address a = list.get(0);
            return a.getLocality() != null ? a.getLocality() : (a.getAdminArea() != null ? a.getAdminArea() : "");
        } catch (Exception e) {
            return "";
        }
    }

    private static AMapLocation error(String info, String detail) {
        return new AMapLocation("", AMapLocation.ERROR_NO_FIX, info, detail);
    }
}

/*
 * Gets a position from the platform LocationManager and reverse-geocodes it into an Address.
 * Construction picks a provider for fine accuracy, altitude and low power, and creates one
 * listener that every request reuses. startLocation clears any earlier request, stores the
 * callback, and on permission grant requests updates with no time or distance limits. Each fix is
 * geocoded and its first address goes to the stored callback, until stopLocation removes updates
 * and clears that callback.
 */
package com.platform.carbon.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.platform.clib.permission.Action;
import com.platform.clib.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    private final static String TAG = "GPS-Info";
    private Context context;
    private LocationManager locationManager;
    private String bestProvider;
    private MyLocationListener myLocationListener;
    private OnLocationResultListener callbackListener;

    public LocationHelper(Context context) {
        this.context = context;
        // The provider is chosen once here, so providers enabled later are not reconsidered.
        initLocationManager();
    }

    private void initLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getProviders();
    }

    public void startLocation(final OnLocationResultListener listener) {
        // Must run before the assignment below, because stopLocation nulls callbackListener and
        // would otherwise erase the new listener.
        stopLocation();
        this.callbackListener = listener;
        AndPermission.with(context).runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.d(TAG, "startLocation: ");
                        // A minimum time of 0 and a distance of 0 ask for every update. Fixes keep
                        // arriving, each one geocoded, until stopLocation.
                        locationManager.requestLocationUpdates(bestProvider, 0, 0, myLocationListener);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (listener != null) {
                    // A fix reaches the listener through MyLocationListener instead.
                    listener.onPermissionDenied();
                }
            }
        })
                .start();
    }

    public void stopLocation() {
        Log.d(TAG, "stopLocation: ");
        // The same listener instance serves every request, so removing it ends whichever request
        // startLocation made.
        locationManager.removeUpdates(myLocationListener);
        // A fix that still arrives after this reaches no listener.
        callbackListener = null;
    }

    /*
     * 定位回调接口
     */
    public interface OnLocationResultListener {

        /**
         * 定位成功
         *
         * @param address
         */
        void onLocationSuccess(Address address);

        /**
         * 定位失败
         */
        void onLocationFailed();

        /**
         * 权限不足
         */
        void onPermissionDenied();

    }

    private void getProviders() {
        // Enabled providers are only logged here; the choice below does not use this list.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Log.d(TAG, provider);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);  //定位精度设置
        criteria.setAltitudeRequired(true); //海拔
        criteria.setBearingRequired(false); //方位
        criteria.setSpeedRequired(false); //速度
        criteria.setPowerRequirement(Criteria.POWER_LOW);   //耗电量
        // Passing false lets a disabled provider be chosen.
        bestProvider = locationManager.getBestProvider(criteria, false);
        myLocationListener = new MyLocationListener();
    }

    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged");
            // Starts with an empty list so the loop is safe if geocoding throws or finds nothing.
            List<Address> addresses = new ArrayList<>();
            // A new Geocoder is made for each fix, using the default locale.
            Geocoder geocoder = new Geocoder(context);
            try {
                 // A blocking lookup for up to 10 addresses, run inside the location callback.
                 List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                 if (found != null) {
                     addresses = found;
                 }
            } catch (Exception e) {
                // Any failure is only logged; the list stays empty, so the callback gets
                // onLocationFailed.
                e.printStackTrace();
            }

            // The first address goes to the listener; a fix with none counts as failed.
            if (callbackListener != null) {
                if (addresses.isEmpty()) {
                    callbackListener.onLocationFailed();
                } else {
                    callbackListener.onLocationSuccess(addresses.get(0));
                }
            }
            // Logs every address found, not only the one sent to the callback.
            for (Address address : addresses) {
                Log.d(TAG, String.valueOf(address.getCountryCode()));
                Log.d(TAG, String.valueOf(address.getCountryName()));
                Log.d(TAG, String.valueOf(address.getAdminArea()));
                Log.d(TAG, String.valueOf(address.getLocality()));
                Log.d(TAG, String.valueOf(address.getFeatureName()));
                Log.e(TAG, String.valueOf(address.getLatitude()));
                Log.e(TAG, String.valueOf(address.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled");
        }
    }
}

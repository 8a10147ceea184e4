/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api.location), not the real SDK.
 * Receives each result of AMapLocationClient, success or error.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

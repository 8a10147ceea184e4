/*
 * Stand-in for AMap's AMapLocation (com.amap.api.location), not the real SDK.
 * A location fix (an android.location.Location) plus what the app reads of AMap's result: error
 * code and texts, city and city code. City comes from Geocoder when it has an answer, else "";
 * the city code (a phone area code in AMap) has no source here and stays "".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Error code when no fix could be had: no location permission, or no last known location. */
    static final int ERROR_NO_FIX = 12;

    private int errorCode = 0;
    private String errorInfo = "success";
    private String locationDetail = "";
    private String city = "";
    private String cityCode = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode, String errorInfo, String locationDetail) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String getCityCode() {
        return cityCode;
    }
}

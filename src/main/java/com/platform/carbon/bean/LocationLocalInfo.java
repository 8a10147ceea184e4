/*
 * Stores the last location fix as latitude, longitude, city code and city name, all as strings.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The last location fix.
 */
public class LocationLocalInfo implements Serializable {
    /**
     * The coordinates are strings, so callers parse them: Double.parseDouble("30.5") gives 30.5,
     * while a null or non-numeric value throws at that call.
     */
    private String latitude;
    private String longitude;
    private String cityCode;
    private String cityName;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}

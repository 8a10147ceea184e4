/*
 * Mutable carrier posted on EventBus after each refresh attempt: a success flag plus the AMap
 * location. A failed attempt leaves the location at its previous value.
 */
package com.platform.carbon.location;

import com.amap.api.location.AMapLocation;

public class LocationEvent {

    private boolean locationSuccess;

    private AMapLocation location;

    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public boolean isLocationSuccess() {
        return locationSuccess;
    }

    public void setLocationSuccess(boolean locationSuccess) {
        this.locationSuccess = locationSuccess;
    }
}

/*
 * Serializable wrapper around one ScreenAdBean, which stays null until set.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

public class ScreenAdPageBean implements Serializable {
    private ScreenAdBean ads;

    public ScreenAdBean getAds() {
        return ads;
    }

    public void setAds(ScreenAdBean ads) {
        this.ads = ads;
    }
}

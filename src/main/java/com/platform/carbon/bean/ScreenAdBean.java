/*
 * Serializable data holder for one screen advertisement, with an id, description, link URL,
 * Android image URL, jump type and an int immersion flag.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets this object and its page wrapper travel whole in an Intent or
 * Bundle extra; every field is a String or an int.
 */
public class ScreenAdBean implements Serializable {
    private String id;
    private String adsDesc;
    private String linkUrl;
    /**
     * Only an Android-specific image field exists here, in contrast to the imgUrl field of
     * AdsBean.
     */
    private String androidImg;
    private String jumpType;
    private int immersionFlag;

    public int getImmersionFlag() {
        return immersionFlag;
    }

    public void setImmersionFlag(int immersionFlag) {
        this.immersionFlag = immersionFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdsDesc() {
        return adsDesc;
    }

    public void setAdsDesc(String adsDesc) {
        this.adsDesc = adsDesc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAndroidImg() {
        return androidImg;
    }

    public void setAndroidImg(String androidImg) {
        this.androidImg = androidImg;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}

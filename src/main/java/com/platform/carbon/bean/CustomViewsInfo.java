/*
 * Pairs a banner image address with an id for one banner picture; both are set together by the
 * constructor and can be changed later by the setters.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One banner picture of the material page.
 */
public class CustomViewsInfo implements Serializable {
    private String xBannerUrl;
    private String id;

    /**
     * This is the only constructor, so every instance starts with both values given and there is
     * no no-argument constructor.
     */
    public CustomViewsInfo(String xBannerUrl, String id) {
        this.xBannerUrl = xBannerUrl;
        this.id = id;
    }

    public String getXBannerUrl() {
        return xBannerUrl;
    }

    public void setXBannerUrl(String xBannerUrl) {
        this.xBannerUrl = xBannerUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

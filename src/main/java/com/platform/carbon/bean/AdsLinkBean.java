/*
 * Serializable holder of an ad's link as three strings, id, type and url, with a getter and setter
 * for each; every field reads null until set and nothing is validated.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Where an ad leads: id, jump type and URL.
 */
public class AdsLinkBean implements Serializable {
    private String id;
    private String type;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

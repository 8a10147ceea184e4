/*
 * Serializable holder of the protocol check result with plain getters and setters. show is a
 * primitive, so it reads false when never set; version and confirmUrl read null.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The current user-protocol version and whether to show it.
 */
public class AppProtocolBean implements Serializable {
    private boolean show;
    private String version;
    private String confirmUrl;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public void setConfirmUrl(String confirmUrl) {
        this.confirmUrl = confirmUrl;
    }
}

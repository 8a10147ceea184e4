package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Step-count authorization state; status "0" means not authorized.
 */
public class AuthorizeBean implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

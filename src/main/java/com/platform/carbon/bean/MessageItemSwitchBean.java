/*
 * Holds the target a message item points to as three strings (type, id and url), each with a plain
 * getter and setter; none is checked, so any of them may be null.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Where a message leads.
 */
public class MessageItemSwitchBean implements Serializable {
    private String type;
    private String id;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

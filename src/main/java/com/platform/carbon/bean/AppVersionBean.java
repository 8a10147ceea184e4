/*
 * Serializable result of the update check with plain getters and setters and no logic. The flags
 * read false and the strings and list null until set.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the update check.
 */
public class AppVersionBean implements Serializable {
    private boolean update;
    /**
     * Stored independently of update; this class does not require update to be true when force is.
     */
    private boolean force;
    private String lastVersion;
    private List<String> content;
    private String download;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes through it reach this bean.
     */
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}

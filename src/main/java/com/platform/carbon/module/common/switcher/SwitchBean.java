/*
 * Routing target that is passed around as a Serializable, so it can go into an Intent or a Bundle.
 * The constructor sets only id, jumpType and linkUrl. Until a setter runs, taskId stays null,
 * immersionFlag stays 0 and needPermission stays false. Every field can be changed later, so one
 * instance can be adjusted before it is handed on.
 */
package com.platform.carbon.module.common.switcher;

import java.io.Serializable;

/**
 * A routing target built from an ad, task, medal or activity.
 */
public class SwitchBean implements Serializable {
    private String id;
    private String jumpType;
    private String linkUrl;
    private String taskId;
    private int immersionFlag;
    private boolean needPermission;

    /**
     * Any of the three values may be null; the constructor does no checks.
     */
    public SwitchBean(String id, String jumpType, String linkUrl) {
        this.id = id;
        this.jumpType = jumpType;
        this.linkUrl = linkUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getImmersionFlag() {
        return immersionFlag;
    }

    public void setImmersionFlag(int immersionFlag) {
        this.immersionFlag = immersionFlag;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }
}

/*
 * Holds one building of the town: the town and building config ids, the building type, an image,
 * an upgrade type and an int have flag, all through plain accessors.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One building of the user's town.
 */
public class HomeTownBean implements Serializable {
    private String townId;
    private String buildingConfigId;
    /**
     * Type and upgrade type are plain strings, and no method here checks them against a fixed set.
     */
    private String buildingType;
    private String buildingImg;
    private String upgradeType;
    /**
     * An int, not a boolean, so it defaults to 0 when unset; no method here limits it to 0 and 1.
     */
    private int userHaveFlag;

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getBuildingConfigId() {
        return buildingConfigId;
    }

    public void setBuildingConfigId(String buildingConfigId) {
        this.buildingConfigId = buildingConfigId;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public String getBuildingImg() {
        return buildingImg;
    }

    public void setBuildingImg(String buildingImg) {
        this.buildingImg = buildingImg;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getUserHaveFlag() {
        return userHaveFlag;
    }

    public void setUserHaveFlag(int userHaveFlag) {
        this.userHaveFlag = userHaveFlag;
    }
}

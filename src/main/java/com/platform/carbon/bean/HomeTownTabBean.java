/*
 * Holds one building the user can pick to build or upgrade: town and config ids, type, name,
 * location, image, upgrade type, an int have flag and a check flag. All values pass through plain
 * accessors. The check flag is a plain field that the reader sets and reads back. Compared with
 * HomeTownBean, it adds the name, the location and the check flag.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A building that can be built or upgraded in the town.
 */
public class HomeTownTabBean implements Serializable {
    private String townId;
    private String buildingConfigId;
    private String buildingType;
    private String buildingName;
    private String buildingLocation;
    private String buildingImg;
    /**
     * The setter does no checking, so any value other than the two noted is stored as given;
     * readers compare it as a plain string.
     */
    private String upgradeType;  // "build" or "upgrade"
    /**
     * Defaults to 0 when unset.
     */
    private int userHaveFlag;
    /**
     * Defaults to false. Setting it on one entry does not clear it on the others, so a single
     * choice across a list has to be kept by the caller.
     */
    private boolean check;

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

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingLocation() {
        return buildingLocation;
    }

    public void setBuildingLocation(String buildingLocation) {
        this.buildingLocation = buildingLocation;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

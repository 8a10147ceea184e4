/*
 * Holds one building's record as plain fields, each with its own getter and setter. No method
 * reads or checks another field, so every value is exactly what was last set. Strings start null
 * and ints start 0 until set, so a reader can't tell an absent count from a zero one. Because the
 * class is Serializable, Java serialization writes the nested list along with the other fields.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one town building.
 */
public class TownDetailBean implements Serializable {
    private String id;
    private String townId;
    private String townName;
    private String buildingType;
    private String buildingName;
    private String buildingImg;
    private String buildingTips;
    private String buildDate;
    /**
     * The three level fields are not checked against each other, so buildingLevel is never held at
     * or below maxLevel, and nextLevel is never forced to be buildingLevel plus one. For example,
     * buildingLevel 3, maxLevel 3 and nextLevel 4 are all stored as given, and a caller comparing
     * them must accept such values.
     */
    private int buildingNum;
    private int buildingLevel;
    private int maxLevel;
    private int nextLevel;
    /**
     * nextLevelId is a String while nextLevel is an int; each is set on its own, so nothing keeps
     * the two in agreement.
     */
    private String nextLevelId;
    /**
     * userHaveFlag is kept as an int rather than a boolean, so callers compare it with a number
     * instead of testing it directly.
     */
    private int userHaveFlag;
    /**
     * Nothing here limits the value, so a null or unknown type matches neither case; writing the
     * comparison from the literal side, as in "build".equals(upgradeType), gives false instead of
     * a NullPointerException when the field is null.
     */
    private String upgradeType;  // "upgrade" or "build"
    private String unlockDesc;
    private String buttonName;
    private String clickInteractive;
    /**
     * urmDesc, urmButtonName and urmUrl are three independent strings with no check that they are
     * set together.
     */
    private String urmDesc;
    private String urmButtonName;
    private String urmUrl;
    /**
     * The getter returns this exact list and the setter stores the list it is given, with no copy
     * in either direction. Changing the list through either reference changes this bean, and the
     * field stays null until set. For serialization to succeed, the list and each
     * TownDetailBeanBean element must also be Serializable, or writeObject throws
     * NotSerializableException.
     */
    private List<TownDetailBeanBean> townBuildingProcessVoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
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

    public String getBuildingImg() {
        return buildingImg;
    }

    public void setBuildingImg(String buildingImg) {
        this.buildingImg = buildingImg;
    }

    public String getBuildingTips() {
        return buildingTips;
    }

    public void setBuildingTips(String buildingTips) {
        this.buildingTips = buildingTips;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public int getBuildingNum() {
        return buildingNum;
    }

    public void setBuildingNum(int buildingNum) {
        this.buildingNum = buildingNum;
    }

    public int getBuildingLevel() {
        return buildingLevel;
    }

    public void setBuildingLevel(int buildingLevel) {
        this.buildingLevel = buildingLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getNextLevelId() {
        return nextLevelId;
    }

    public void setNextLevelId(String nextLevelId) {
        this.nextLevelId = nextLevelId;
    }

    public int getUserHaveFlag() {
        return userHaveFlag;
    }

    public void setUserHaveFlag(int userHaveFlag) {
        this.userHaveFlag = userHaveFlag;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getUnlockDesc() {
        return unlockDesc;
    }

    public void setUnlockDesc(String unlockDesc) {
        this.unlockDesc = unlockDesc;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getClickInteractive() {
        return clickInteractive;
    }

    public void setClickInteractive(String clickInteractive) {
        this.clickInteractive = clickInteractive;
    }

    public String getUrmDesc() {
        return urmDesc;
    }

    public void setUrmDesc(String urmDesc) {
        this.urmDesc = urmDesc;
    }

    public String getUrmButtonName() {
        return urmButtonName;
    }

    public void setUrmButtonName(String urmButtonName) {
        this.urmButtonName = urmButtonName;
    }

    public String getUrmUrl() {
        return urmUrl;
    }

    public void setUrmUrl(String urmUrl) {
        this.urmUrl = urmUrl;
    }

    public List<TownDetailBeanBean> getTownBuildingProcessVoList() {
        return townBuildingProcessVoList;
    }

    public void setTownBuildingProcessVoList(List<TownDetailBeanBean> townBuildingProcessVoList) {
        this.townBuildingProcessVoList = townBuildingProcessVoList;
    }
}

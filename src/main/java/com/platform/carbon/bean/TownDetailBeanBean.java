/*
 * Holds one record as mutable fields, with plain getters and setters that store and return values
 * unchanged and do no validation or derivation. Most fields are typed Object and keep whatever
 * reference was assigned, while id and conditionTips are String and upgradeTarget and speed are
 * int.
 */
package com.platform.carbon.bean;

/**
 * No equals or hashCode is overridden, so instances compare by identity; the implicit constructor
 * leaves references null and the ints at 0.
 */
public class TownDetailBeanBean {

    private String id;
    private Object townBuildingId;
    private Object ownerId;
    private Object buildingType;
    /**
     * currentLevel, nextLevel and their Id fields are stored separately, and setting one never
     * updates the others, so they can disagree.
     */
    private Object currentLevel;
    private Object currentLevelId;
    private Object nextLevel;
    private Object nextLevelId;
    private Object conditionType;
    /**
     * upgradeTarget and speed read 0 when never set, the same as an explicit 0, and accept any int
     * including negatives.
     */
    private int upgradeTarget;
    private int speed;
    private Object createTime;
    private Object updateTime;
    private String conditionTips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getTownBuildingId() {
        return townBuildingId;
    }

    public void setTownBuildingId(Object townBuildingId) {
        this.townBuildingId = townBuildingId;
    }

    public Object getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Object ownerId) {
        this.ownerId = ownerId;
    }

    public Object getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(Object buildingType) {
        this.buildingType = buildingType;
    }

    public Object getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Object currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Object getCurrentLevelId() {
        return currentLevelId;
    }

    public void setCurrentLevelId(Object currentLevelId) {
        this.currentLevelId = currentLevelId;
    }

    public Object getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(Object nextLevel) {
        this.nextLevel = nextLevel;
    }

    public Object getNextLevelId() {
        return nextLevelId;
    }

    public void setNextLevelId(Object nextLevelId) {
        this.nextLevelId = nextLevelId;
    }

    public Object getConditionType() {
        return conditionType;
    }

    public void setConditionType(Object conditionType) {
        this.conditionType = conditionType;
    }

    public int getUpgradeTarget() {
        return upgradeTarget;
    }

    public void setUpgradeTarget(int upgradeTarget) {
        this.upgradeTarget = upgradeTarget;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public String getConditionTips() {
        return conditionTips;
    }

    public void setConditionTips(String conditionTips) {
        this.conditionTips = conditionTips;
    }
}

/*
 * Holds one record as mutable fields, with plain getters and setters that store and return values
 * unchanged. Only id and buildingType are String and only maxTarget and currentProcess are int.
 * Every other field is Object and keeps whatever reference was assigned, so readers must check the
 * runtime types themselves.
 */
package com.platform.carbon.bean;

public class TownProgressBean {

    private String id;
    private Object buildingName;
    /**
     * Typed String here but Object in TownDetailBeanBean, so copying a value between the two
     * classes needs a cast or conversion.
     */
    private String buildingType;
    private Object sector;
    private Object sectorName;
    private Object imageUrl;
    private Object maxLevel;
    private Object showFlag;
    private Object createTime;
    private Object createBy;
    private Object updateTime;
    private Object updateBy;
    private Object sort;
    private Object buildingTips;
    private Object unlockType;
    private Object unlockDesc;
    /**
     * maxTarget and currentProcess are independent ints, and nothing keeps currentProcess within 0
     * to maxTarget. A ratio computed from them with integer division throws ArithmeticException
     * when maxTarget is 0, and for 3 over 10 yields 0 rather than 0.3.
     */
    private int maxTarget;
    private int currentProcess;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(Object buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public Object getSector() {
        return sector;
    }

    public void setSector(Object sector) {
        this.sector = sector;
    }

    public Object getSectorName() {
        return sectorName;
    }

    public void setSectorName(Object sectorName) {
        this.sectorName = sectorName;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Object getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(Object maxLevel) {
        this.maxLevel = maxLevel;
    }

    public Object getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(Object showFlag) {
        this.showFlag = showFlag;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public Object getSort() {
        return sort;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public Object getBuildingTips() {
        return buildingTips;
    }

    public void setBuildingTips(Object buildingTips) {
        this.buildingTips = buildingTips;
    }

    public Object getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(Object unlockType) {
        this.unlockType = unlockType;
    }

    public Object getUnlockDesc() {
        return unlockDesc;
    }

    public void setUnlockDesc(Object unlockDesc) {
        this.unlockDesc = unlockDesc;
    }

    public int getMaxTarget() {
        return maxTarget;
    }

    public void setMaxTarget(int maxTarget) {
        this.maxTarget = maxTarget;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    /**
     * Stores the value unchanged, even one above maxTarget or below zero.
     */
    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }
}

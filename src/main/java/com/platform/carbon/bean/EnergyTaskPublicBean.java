/*
 * Data holder for one public energy task. It carries display texts and colour, image and logo,
 * link and jump fields, reward text, an optional rule object, a participation window, and click
 * and permission flags. The class has only getters and setters. Callers decide what to render and
 * whether a task is open, for example by comparing a timestamp against startDate and endDate.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

public class EnergyTaskPublicBean extends BaseMetaInfo {
    private String id;
    private String taskTitle;
    /**
     * The colour is kept as a raw string, and nothing here checks its format.
     */
    private String titleFontColor;
    private String taskDesc;
    /**
     * taskType and jumpType are raw strings, and this class maps neither to a type, unlike
     * AdsBean.getCloseStyle.
     */
    private String taskType;
    /**
     * linkUrl and jumpLink are separate fields; nothing here derives one from the other.
     */
    private String linkUrl;
    private String funDesc;
    private String logo;//任务logo
    /**
     * recordId is held apart from id, so the two values can differ.
     */
    private String recordId;
    private boolean needPermission; //是否需要权限
    private String rewardDesc; //奖励文案
    private EnergyTaskRuleBean alert; //完成任务规则
    /**
     * Both bounds are primitive longs that read 0 when unset, and this class does not check that
     * startDate comes before endDate.
     */
    private long startDate; //活动可参与 开始时间
    private long endDate; //活动可参与 结束时间
    private String jumpType;
    private String image;
    /**
     * Primitive booleans default to false, so an unset clickEnable or needPermission reads as
     * false.
     */
    private boolean clickEnable; //是否有点击事件
    /**
     * The same int flag as in AdsBean and ScreenAdBean.
     */
    private int immersionFlag;
    private String gifCode; //gif类型

    public String getGifCode() {
        return gifCode;
    }

    public void setGifCode(String gifCode) {
        this.gifCode = gifCode;
    }

    public int getImmersionFlag() {
        return immersionFlag;
    }

    public void setImmersionFlag(int immersionFlag) {
        this.immersionFlag = immersionFlag;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getFunDesc() {
        return funDesc;
    }

    public void setFunDesc(String funDesc) {
        this.funDesc = funDesc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public EnergyTaskRuleBean getAlert() {
        return alert;
    }

    public void setAlert(EnergyTaskRuleBean alert) {
        this.alert = alert;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * jumpLink is declared at the end of the class, but field order has no effect on access or on
     * name-based JSON mapping.
     */
    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    private String jumpLink;
}

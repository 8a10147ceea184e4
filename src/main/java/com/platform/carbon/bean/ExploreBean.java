/*
 * Data holder for an explore entry: title, description, image, link and jump type, display options
 * and channel. The fields are only stored and returned; no method checks or converts them.
 */
package com.platform.carbon.bean;

public class ExploreBean {

    private String id;
    private String title;
    private String description;
    private String jumpType;
    private String linkUrl;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int immersionFlag;
    private String image;
    /**
     * gifCode, titleFontColor, statusBarColor and remark are typed as Object. Whatever value the
     * parser supplies is stored as is, and callers must check or cast it.
     */
    private Object gifCode;
    private Object titleFontColor;
    private Object statusBarColor;
    /**
     * Boxed Integer, so an unset sort stays null rather than 0.
     */
    private Integer sort;
    private String appChannel;
    private Boolean needPermission;
    private Boolean disable;
    private Object remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the boxed Boolean, which is null when never set. Using it in a condition, or
     * assigning it to a boolean, unboxes it and throws NullPointerException in that case.
     */
    public Boolean isNeedPermission() {
        return needPermission;
    }

    public void setNeedPermission(Boolean needPermission) {
        this.needPermission = needPermission;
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

    public int getImmersionFlag() {
        return immersionFlag;
    }

    public void setImmersionFlag(int immersionFlag) {
        this.immersionFlag = immersionFlag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Object getGifCode() {
        return gifCode;
    }

    public void setGifCode(Object gifCode) {
        this.gifCode = gifCode;
    }

    public Object getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(Object titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public Object getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(Object statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * The same boxed return as isNeedPermission, so it is null when never set.
     */
    public Boolean isDisable() {
        return disable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }
}

/*
 * Serializable data holder for one activity or banner entry: text, colour, image, reward, jump and
 * flag values as plain fields with a getter and setter each and no checks or logic. Every string
 * reads null and immersionFlag reads 0 until something sets them. The one non-data field is a
 * View, kept transient so serializing the bean never tries to write a view; a copy restored from
 * serialized form therefore has no view.
 */
package com.platform.carbon.bean;

import android.view.View;

import java.io.Serializable;

/**
 * An activity or banner entry: gift list rows, task-page banners and VIP banners.
 */
public class ActiviBean implements Serializable {
    private String id;
    private String actTitle;
    private String actDesc;
    /**
     * Holds the colour as a string; nothing here parses or checks it.
     */
    private String titleFontColor;
    private String logo;
    private String image;
    /**
     * Kept as a string, so "01" and "1" are different codes.
     */
    private String gifCode;  // "01" red bag, "02" train coupon
    private String rewardDesc;
    private String funDesc;
    /**
     * jumpType and linkUrl are stored separately; nothing here checks that they agree.
     */
    private String jumpType;
    private String linkUrl;
    /**
     * An int, so an unset value reads 0 rather than null.
     */
    private int immersionFlag;
    private String needPermission;  // "N" means no permission check
    private transient View pandaView;  // a ready-made ad view shown instead of the image; never from JSON

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActDesc() {
        return actDesc;
    }

    public void setActDesc(String actDesc) {
        this.actDesc = actDesc;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGifCode() {
        return gifCode;
    }

    public void setGifCode(String gifCode) {
        this.gifCode = gifCode;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getFunDesc() {
        return funDesc;
    }

    public void setFunDesc(String funDesc) {
        this.funDesc = funDesc;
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

    public String getNeedPermission() {
        return needPermission;
    }

    public void setNeedPermission(String needPermission) {
        this.needPermission = needPermission;
    }

    /**
     * Null unless setPandaView was called on this same object.
     */
    public View getPandaView() {
        return pandaView;
    }

    public void setPandaView(View pandaView) {
        this.pandaView = pandaView;
    }
}

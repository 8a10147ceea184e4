/*
 * Holds one medal of the list: id, name, qualifying text, and small and big images each with a
 * grey form. It also keeps earned and worn status codes, a new flag, a jump type with a link, and
 * an immersion flag. Every value is set and read through plain accessors. No method picks between
 * the grey and normal images, so the reader chooses by status.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A medal in the medal list.
 */
public class MedalBean implements Serializable {
    private String medalId;
    private String medalName;
    private String qualifyDesc;
    private String smallImage;
    /**
     * The grey forms sit beside the normal images; both are stored, and the reader picks one.
     */
    private String smallImageGrey;
    private String bigImage;
    private String bigImageGrey;
    /**
     * Int fields default to 0, so a medal whose status was never set reads as not earned.
     */
    private int status;  // 0 not earned
    /**
     * Defaults to 0, so an unset medal reads as not worn; the setter stores any int.
     */
    private int wearStatus;  // 1 worn
    /**
     * Defaults to false until set.
     */
    private boolean newMedal;
    /**
     * Stored as given; no method here checks it against linkUrl.
     */
    private String jumpType;
    private String linkUrl;
    /**
     * An int that defaults to 0; no method here reads it.
     */
    private int immersionFlag;

    public String getMedalId() {
        return medalId;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getQualifyDesc() {
        return qualifyDesc;
    }

    public void setQualifyDesc(String qualifyDesc) {
        this.qualifyDesc = qualifyDesc;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getSmallImageGrey() {
        return smallImageGrey;
    }

    public void setSmallImageGrey(String smallImageGrey) {
        this.smallImageGrey = smallImageGrey;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getBigImageGrey() {
        return bigImageGrey;
    }

    public void setBigImageGrey(String bigImageGrey) {
        this.bigImageGrey = bigImageGrey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(int wearStatus) {
        this.wearStatus = wearStatus;
    }

    public boolean isNewMedal() {
        return newMedal;
    }

    public void setNewMedal(boolean newMedal) {
        this.newMedal = newMedal;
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
}

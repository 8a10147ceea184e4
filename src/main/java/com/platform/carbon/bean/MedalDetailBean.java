/*
 * Holds the detail of one medal: id and name, a type, tag and detail text, and images with a grey
 * big form. It also keeps earned, act and worn status codes, a rank, progress as current and
 * target counts, and jump data. All fields go through plain accessors with no derived values, so
 * any progress ratio is left to the reader. It repeats most fields of MedalBean but has no small
 * grey image and no new flag.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Detail of one medal.
 */
public class MedalDetailBean implements Serializable {
    private String medalId;
    private String medalName;
    /**
     * A numeric type code that defaults to 0; no method here maps it to names.
     */
    private int medalType;
    private String tag;
    private String detail;
    private String smallImage;
    private String bigImage;
    private String bigImageGrey;
    /**
     * Unset means 0, which by its note reads as not earned.
     */
    private int status;  // 0 not earned
    private int actStatus;
    /**
     * Unset means 0, so the medal reads as not worn.
     */
    private int wearStatus;  // 1 worn
    /**
     * A primitive int, 0 when unset.
     */
    private int rank;
    /**
     * These are progress counts. With currentNum 3 and targetNum 5, the int division 3 / 5 gives
     * 0, so cast to float to get 0.6. Because targetNum defaults to 0, an int division by it
     * throws ArithmeticException, so check it first.
     */
    private int currentNum;
    private int targetNum;
    private String jumpType;
    private String linkUrl;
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

    public int getMedalType() {
        return medalType;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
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

    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public int getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(int wearStatus) {
        this.wearStatus = wearStatus;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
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

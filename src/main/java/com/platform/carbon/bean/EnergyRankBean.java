/*
 * Holds one ranking row: position, owner id, nickname, avatar image, energy amount with its unit,
 * and a description, all set and read by plain accessors.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One row of an energy ranking.
 */
public class EnergyRankBean implements Serializable {
    /**
     * A string, not a number, so sorting rows by this field compares text: "10" comes before "9".
     */
    private String ranking;
    /**
     * A primitive long, so an unset owner reads as 0 rather than null.
     */
    private long ownerId;
    private String nickName;
    private String imgUrl;
    /**
     * Amount and unit are kept apart here; any display text joining them is built by the reader.
     */
    private String energy;
    private String energyUnit;
    private String describe;

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public String getEnergyUnit() {
        return energyUnit;
    }

    public void setEnergyUnit(String energyUnit) {
        this.energyUnit = energyUnit;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}

/*
 * Describes one day of the sign-in calendar: a title, prize and unit as strings, three booleans
 * for today, signed and missed, and two string flags. Only accessors exist, and no rule links the
 * fields.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One day of the sign-in calendar.
 */
public class SignItemBean implements Serializable {
    private String title;
    private String prize;
    private String unit;
    /**
     * today, haveSign and lostSign are primitive and default to false; nothing here stops haveSign
     * and lostSign from both being true.
     */
    private boolean today;
    private boolean haveSign;
    private boolean lostSign;
    /**
     * Both flags are Strings, so test them with "Y".equals(identityFlag); null or any other text
     * reads as not set.
     */
    private String identityFlag;  // "Y"
    private String urmPrizeFlag;  // "Y"

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isHaveSign() {
        return haveSign;
    }

    public void setHaveSign(boolean haveSign) {
        this.haveSign = haveSign;
    }

    public boolean isLostSign() {
        return lostSign;
    }

    public void setLostSign(boolean lostSign) {
        this.lostSign = lostSign;
    }

    public String getIdentityFlag() {
        return identityFlag;
    }

    public void setIdentityFlag(String identityFlag) {
        this.identityFlag = identityFlag;
    }

    public String getUrmPrizeFlag() {
        return urmPrizeFlag;
    }

    public void setUrmPrizeFlag(String urmPrizeFlag) {
        this.urmPrizeFlag = urmPrizeFlag;
    }
}

/*
 * Data holder for a carbon-asset summary made of running totals, current balances and exchange
 * amounts, all stored as strings. It has only getters and setters. Each carbon and energy figure
 * has a matching unit string, so a display combines the value with its unit. The two exchange
 * amounts have no unit field.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

public class CarbonAssetBean extends BaseMetaInfo {
    /**
     * Totals and balances are strings, so arithmetic or comparison needs parsing, and the caller
     * must handle null or non-numeric values.
     */
    private String totalReduceCarbon;
    private String totalEnergy;
    private String totalExchangeAmt;
    private String balanceReduceCarbon;
    private String balanceEnergy;
    private String exchangeAmt;
    /**
     * Units pair by name: balanceReduceCarbonUnit goes with balanceReduceCarbon, balanceEnergyUnit
     * with balanceEnergy, totalReduceCarbonUnit with totalReduceCarbon, and totalEnergyUnit with
     * totalEnergy.
     */
    private String balanceReduceCarbonUnit;
    private String balanceEnergyUnit;
    private String totalReduceCarbonUnit;
    private String totalEnergyUnit;
    /**
     * A descriptive string stored next to the figures; nothing in this class derives it from them.
     */
    private String achieveDes;

    public String getTotalReduceCarbon() {
        return totalReduceCarbon;
    }

    public void setTotalReduceCarbon(String totalReduceCarbon) {
        this.totalReduceCarbon = totalReduceCarbon;
    }

    public String getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(String totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public String getTotalExchangeAmt() {
        return totalExchangeAmt;
    }

    public void setTotalExchangeAmt(String totalExchangeAmt) {
        this.totalExchangeAmt = totalExchangeAmt;
    }

    public String getBalanceReduceCarbon() {
        return balanceReduceCarbon;
    }

    public void setBalanceReduceCarbon(String balanceReduceCarbon) {
        this.balanceReduceCarbon = balanceReduceCarbon;
    }

    public String getBalanceEnergy() {
        return balanceEnergy;
    }

    public void setBalanceEnergy(String balanceEnergy) {
        this.balanceEnergy = balanceEnergy;
    }

    public String getExchangeAmt() {
        return exchangeAmt;
    }

    public void setExchangeAmt(String exchangeAmt) {
        this.exchangeAmt = exchangeAmt;
    }

    public String getBalanceReduceCarbonUnit() {
        return balanceReduceCarbonUnit;
    }

    public void setBalanceReduceCarbonUnit(String balanceReduceCarbonUnit) {
        this.balanceReduceCarbonUnit = balanceReduceCarbonUnit;
    }

    public String getBalanceEnergyUnit() {
        return balanceEnergyUnit;
    }

    public void setBalanceEnergyUnit(String balanceEnergyUnit) {
        this.balanceEnergyUnit = balanceEnergyUnit;
    }

    public String getTotalReduceCarbonUnit() {
        return totalReduceCarbonUnit;
    }

    public void setTotalReduceCarbonUnit(String totalReduceCarbonUnit) {
        this.totalReduceCarbonUnit = totalReduceCarbonUnit;
    }

    public String getTotalEnergyUnit() {
        return totalEnergyUnit;
    }

    public void setTotalEnergyUnit(String totalEnergyUnit) {
        this.totalEnergyUnit = totalEnergyUnit;
    }

    public String getAchieveDes() {
        return achieveDes;
    }

    public void setAchieveDes(String achieveDes) {
        this.achieveDes = achieveDes;
    }
}

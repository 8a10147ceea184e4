/*
 * Carries two text fields, an int count and two SignItemBean lists on top of what it inherits from
 * BaseMetaInfo, with plain accessors and no checks.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class SignInfoBean extends BaseMetaInfo {

    private String todaySign;
    private String continDay;
    private int cardNum;
    /**
     * Both list setters keep the caller's list reference rather than a copy, so later edits to
     * that list show through the getters; either list reads null until it is set.
     */
    private List<SignItemBean> signInDayList;
    private List<SignItemBean> continPrizeList;

    public List<SignItemBean> getSignInDayList() {
        return signInDayList;
    }

    public void setSignInDayList(List<SignItemBean> signInDayList) {
        this.signInDayList = signInDayList;
    }

    public List<SignItemBean> getContinPrizeList() {
        return continPrizeList;
    }

    public void setContinPrizeList(List<SignItemBean> continPrizeList) {
        this.continPrizeList = continPrizeList;
    }


    public String getTodaySign() {
        return todaySign;
    }

    public void setTodaySign(String todaySign) {
        this.todaySign = todaySign;
    }

    public String getContinDay() {
        return continDay;
    }

    public void setContinDay(String continDay) {
        this.continDay = continDay;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }


}

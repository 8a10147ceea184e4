/*
 * Holds one day with its date and week as strings, plus a sign flag that starts false until set.
 * The date and week are set separately, and nothing checks that the week matches the date.
 */
package com.platform.carbon.bean.sign;

import java.io.Serializable;

/**
 * A missed day that can be signed with a card.
 */
public class NoSignBean implements Serializable {
    private String date;
    private String week;
    private boolean sign;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}

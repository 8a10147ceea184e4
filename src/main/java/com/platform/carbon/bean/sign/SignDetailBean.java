/*
 * Sign-in state: streak and card counts, a reward value, a last-done value of unfixed type, and a
 * list of per-day entries in SignInListDTO. All values are stored as given.
 */
package com.platform.carbon.bean.sign;

import java.util.List;

public class SignDetailBean {

    /**
     * The count fields use Integer, so they can be null. Unboxing a null into an int throws
     * NullPointerException, so callers must check first.
     */
    private Integer consecutiveSignInDay;
    private Integer cardNum;
    private Integer cardNumUse;
    /**
     * Typed as Object, so whatever the producer supplies is kept, and callers must check its
     * runtime type before casting.
     */
    private Object lastDoneDate;
    private Integer taskReward;
    private List<SignInListDTO> signInList;

    public Integer getConsecutiveSignInDay() {
        return consecutiveSignInDay;
    }

    public void setConsecutiveSignInDay(Integer consecutiveSignInDay) {
        this.consecutiveSignInDay = consecutiveSignInDay;
    }

    public Integer getCardNum() {
        return cardNum;
    }

    public void setCardNum(Integer cardNum) {
        this.cardNum = cardNum;
    }

    public Integer getCardNumUse() {
        return cardNumUse;
    }

    public void setCardNumUse(Integer cardNumUse) {
        this.cardNumUse = cardNumUse;
    }

    public Object getLastDoneDate() {
        return lastDoneDate;
    }

    public void setLastDoneDate(Object lastDoneDate) {
        this.lastDoneDate = lastDoneDate;
    }

    public Integer getTaskReward() {
        return taskReward;
    }

    public void setTaskReward(Integer taskReward) {
        this.taskReward = taskReward;
    }

    public List<SignInListDTO> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<SignInListDTO> signInList) {
        this.signInList = signInList;
    }

    /**
     * One entry of signInList, with one entry per day.
     */
    public static class SignInListDTO {

        /**
         * energyValue and id are both Object, so their runtime types depend on the producer and
         * need checking before use.
         */
        private Object energyValue;
        private Object id;
        private String toChar;
        /**
         * An Integer, so it can be null. Nothing here restricts its range.
         */
        private Integer dayOfWeek;

        public Object getEnergyValue() {
            return energyValue;
        }

        public void setEnergyValue(Object energyValue) {
            this.energyValue = energyValue;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getToChar() {
            return toChar;
        }

        public void setToChar(String toChar) {
            this.toChar = toChar;
        }

        public Integer getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(Integer dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }
    }
}

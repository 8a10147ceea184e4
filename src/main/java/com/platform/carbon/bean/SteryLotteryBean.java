/*
 * Holds the result of opening a mystery box: a taskStatus string and a list of PrizeListBean
 * entries, each with a name, tips, value and unit, image, type and link. Every field is a String
 * held by plain accessors.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Prizes of an opened mystery box.
 */
public class SteryLotteryBean implements Serializable {
    private String taskStatus;
    /**
     * Null until set; check it before iterating or reading an entry.
     */
    private List<PrizeListBean> prizeList;

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public List<PrizeListBean> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<PrizeListBean> prizeList) {
        this.prizeList = prizeList;
    }

    /**
     * Serializable like its outer class, because serializing a result also serializes each prize.
     */
    public static class PrizeListBean implements Serializable {
        private String prizeName;
        private String prizeTips;
        /**
         * prizeValue is text, so numeric use needs parsing, and Integer.parseInt throws
         * NumberFormatException on text such as "1.5"; its unit is kept separately in
         * prizeValueUnit.
         */
        private String prizeValue;
        private String prizeValueUnit;
        private String prizeImg;
        private String prizeType;
        /**
         * May be null if unset; check it before use.
         */
        private String linkUrl;

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeTips() {
            return prizeTips;
        }

        public void setPrizeTips(String prizeTips) {
            this.prizeTips = prizeTips;
        }

        public String getPrizeValue() {
            return prizeValue;
        }

        public void setPrizeValue(String prizeValue) {
            this.prizeValue = prizeValue;
        }

        public String getPrizeValueUnit() {
            return prizeValueUnit;
        }

        public void setPrizeValueUnit(String prizeValueUnit) {
            this.prizeValueUnit = prizeValueUnit;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}

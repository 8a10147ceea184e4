/*
 * Holds membership info (saved money and expiry time) along with one page of member prizes as a
 * list of prize records. Money amounts are kept as strings of cents, and descriptions as joined
 * strings. No method here converts or splits them, so every reader must. The prize type is a
 * static nested Serializable class, which lets the whole page be serialized together with its
 * prizes.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Membership info and one page of member prizes.
 */
public class MemInfoBean implements Serializable {
    /**
     * A string of cents, so "1250" means 12.50 once the reader parses it and divides by 100.
     */
    private String memberSavedMoney;  // in cents
    /**
     * Kept as text and not parsed here.
     */
    private String expireTime;
    /**
     * Null until set; the getter returns this list itself, not a copy.
     */
    private List<MemberPrizeInfoListDTO> memberPrizeInfoList;

    public String getMemberSavedMoney() {
        return memberSavedMoney;
    }

    public void setMemberSavedMoney(String memberSavedMoney) {
        this.memberSavedMoney = memberSavedMoney;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public List<MemberPrizeInfoListDTO> getMemberPrizeInfoList() {
        return memberPrizeInfoList;
    }

    public void setMemberPrizeInfoList(List<MemberPrizeInfoListDTO> memberPrizeInfoList) {
        this.memberPrizeInfoList = memberPrizeInfoList;
    }

    public static class MemberPrizeInfoListDTO implements Serializable {
        private String id;
        private String prizeName;
        private String prizeImage;
        /**
         * A string count, so parse it before doing arithmetic.
         */
        private String prizeNum;
        /**
         * Follows the same cents rule as memberSavedMoney, so "99" means 0.99.
         */
        private String prizeValue;  // in cents
        /**
         * Held whole: "A##B" gives title A and text B once split at "##".
         */
        private String prizeDesc;  // "title##text"
        private String prizeTips;
        /**
         * Compare it with equals: "00" and "0" are different strings, so a status of "0" does not
         * match "00".
         */
        private String prizeStatus;  // "00" claimable, "01", "02"
        private String startTime;
        private String endTime;
        /**
         * Defaults to false; no method here derives it from prizeStatus.
         */
        private boolean down;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeImage() {
            return prizeImage;
        }

        public void setPrizeImage(String prizeImage) {
            this.prizeImage = prizeImage;
        }

        public String getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(String prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getPrizeValue() {
            return prizeValue;
        }

        public void setPrizeValue(String prizeValue) {
            this.prizeValue = prizeValue;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }

        public void setPrizeDesc(String prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        public String getPrizeTips() {
            return prizeTips;
        }

        public void setPrizeTips(String prizeTips) {
            this.prizeTips = prizeTips;
        }

        public String getPrizeStatus() {
            return prizeStatus;
        }

        public void setPrizeStatus(String prizeStatus) {
            this.prizeStatus = prizeStatus;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public boolean isDown() {
            return down;
        }

        public void setDown(boolean down) {
            this.down = down;
        }
    }
}

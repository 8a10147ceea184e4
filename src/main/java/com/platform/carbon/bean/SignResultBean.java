/*
 * Pairs a unit string and a prize string with a list of UrmPrize records, and extends BaseMetaInfo
 * for whatever that base class holds. UrmPrize is a static nested holder of per-record strings
 * plus several Object-typed slots, each with a getter and setter that store and return values
 * unchanged. No field is derived from another, and nothing checks that unit or prize agrees with
 * the list contents.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class SignResultBean extends BaseMetaInfo {


    private String unit;
    private String prize;
    /**
     * Stored by reference via setUrmPrize, so the caller and this bean share one list; it is null
     * until set, and an empty list is kept as given.
     */
    private List<UrmPrize> urmPrize;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public List<UrmPrize> getUrmPrize() {
        return urmPrize;
    }

    public void setUrmPrize(List<UrmPrize> urmPrize) {
        this.urmPrize = urmPrize;
    }


    /**
     * Static nested, so instances exist independently of any SignResultBean; the outer list only
     * holds references to them.
     */
    public static class UrmPrize {
        /**
         * Typed Object, so whatever value is assigned comes back unchanged and must be cast by the
         * reader; verifyCode, verifyFlag, verifyDate, remarkRule, linkUrl, prizeThirdType and
         * updateTime behave the same way.
         */
        private Object id;
        private String ownerId;
        /**
         * Held as plain text with no masking or format check in this class.
         */
        private String phone;
        private String actCode;
        private String prizeType;
        private String prizeName;
        private String prizeValue;
        private String prizeImg;
        private String prizeTips;
        private String stage;
        /**
         * Kept as a raw string; no date parsing happens here, so comparisons or ordering on it are
         * up to callers.
         */
        private String sendDate;
        private Object verifyCode;
        private Object verifyFlag;
        private Object verifyDate;
        /**
         * remarkRule is Object here, whereas the same-named field in SevenSignBean.ActPrizeBean is
         * a String, so a value cannot move between them without conversion.
         */
        private Object remarkRule;
        /**
         * Text flag with no fixed set of values enforced here; setSendFlag accepts any string,
         * including null.
         */
        private String sendFlag;
        private String prizeId;
        private Object linkUrl;
        private Object prizeThirdType;
        private String prizeValueUnit;
        private String appChannel;
        /**
         * createTime is a String while updateTime is an Object, so the two timestamps cannot be
         * read the same way without a cast or conversion.
         */
        private String createTime;
        private Object updateTime;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getActCode() {
            return actCode;
        }

        public void setActCode(String actCode) {
            this.actCode = actCode;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeValue() {
            return prizeValue;
        }

        public void setPrizeValue(String prizeValue) {
            this.prizeValue = prizeValue;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getPrizeTips() {
            return prizeTips;
        }

        public void setPrizeTips(String prizeTips) {
            this.prizeTips = prizeTips;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public Object getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(Object verifyCode) {
            this.verifyCode = verifyCode;
        }

        public Object getVerifyFlag() {
            return verifyFlag;
        }

        public void setVerifyFlag(Object verifyFlag) {
            this.verifyFlag = verifyFlag;
        }

        public Object getVerifyDate() {
            return verifyDate;
        }

        public void setVerifyDate(Object verifyDate) {
            this.verifyDate = verifyDate;
        }

        public Object getRemarkRule() {
            return remarkRule;
        }

        public void setRemarkRule(Object remarkRule) {
            this.remarkRule = remarkRule;
        }

        public String getSendFlag() {
            return sendFlag;
        }

        public void setSendFlag(String sendFlag) {
            this.sendFlag = sendFlag;
        }

        public String getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
        }

        public Object getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(Object linkUrl) {
            this.linkUrl = linkUrl;
        }

        public Object getPrizeThirdType() {
            return prizeThirdType;
        }

        public void setPrizeThirdType(Object prizeThirdType) {
            this.prizeThirdType = prizeThirdType;
        }

        public String getPrizeValueUnit() {
            return prizeValueUnit;
        }

        public void setPrizeValueUnit(String prizeValueUnit) {
            this.prizeValueUnit = prizeValueUnit;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }
    }
}

/*
 * Holds a stage string and an int stock next to one nested ActPrizeBean record, all read and
 * written through plain getters and setters with no checks or derived values. Nothing here links
 * the outer stage and stock to the same-named fields inside ActPrizeBean, so a caller that wants
 * them to agree must set both. References that are never set read back as null, and ints that are
 * never set read back as 0.
 */
package com.platform.carbon.bean;

public class SevenSignBean {
    /**
     * Null until setActPrize is called; the getter returns the same instance that was stored, so
     * changes made through it are seen by every holder of this bean.
     */
    private ActPrizeBean actPrize;
    private String stage;
    /**
     * Primitive, so it reads 0 rather than null when never set, and setStock accepts negative
     * values as given.
     */
    private int stock;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public ActPrizeBean getActPrize() {
        return actPrize;
    }

    public void setActPrize(ActPrizeBean actPrize) {
        this.actPrize = actPrize;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Static nested type, so it can be built and filled on its own without an enclosing
     * SevenSignBean instance.
     */
    public static class ActPrizeBean {
        private String prizeId;
        private String actCode;
        private String prizeType;
        private String prizeName;
        private String prizeImg;
        private String prizeValue;
        private String prizeValueUnit;
        private String prizeTips;
        private String stage;
        /**
         * Separate from the outer class's stock; this code never copies one into the other.
         */
        private int stock;
        private String identityFlag;
        /**
         * Declared as Object, so any value type is stored and callers must cast the result of
         * getPrizeThirdType; the same holds for linkUrl, sort, createBy and updateBy.
         */
        private Object prizeThirdType;
        private Object linkUrl;
        private String remarkRule;
        /**
         * Defaults to false and is read through isDisabled rather than a get accessor, following
         * the JavaBeans boolean convention.
         */
        private boolean disabled;
        private Object sort;
        private String appChannel;
        private Object createBy;
        /**
         * Times are kept as raw strings with no parsing or format check here, so any ordering or
         * comparison is left to the caller.
         */
        private String createTime;
        private Object updateBy;
        private String updateTime;

        public String getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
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

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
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

        /**
         * Returns this prize's own count, not the value of SevenSignBean.getStock.
         */
        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getIdentityFlag() {
            return identityFlag;
        }

        public void setIdentityFlag(String identityFlag) {
            this.identityFlag = identityFlag;
        }

        public Object getPrizeThirdType() {
            return prizeThirdType;
        }

        public void setPrizeThirdType(Object prizeThirdType) {
            this.prizeThirdType = prizeThirdType;
        }

        public Object getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(Object linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getRemarkRule() {
            return remarkRule;
        }

        public void setRemarkRule(String remarkRule) {
            this.remarkRule = remarkRule;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public Object getSort() {
            return sort;
        }

        public void setSort(Object sort) {
            this.sort = sort;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}

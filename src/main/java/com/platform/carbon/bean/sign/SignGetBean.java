/*
 * Holds one exchangeable reward: its name, image, description, amount and remaining stock, plus a
 * prize type and an optional parameter object. amount is a String while residueAmount is an int,
 * so comparing the two requires parsing amount first.
 */
package com.platform.carbon.bean.sign;

import java.io.Serializable;

/**
 * A reward that can be exchanged for fragments.
 */
public class SignGetBean implements Serializable {
    private String id;
    private String name;
    private String imageUrl;
    private String description;
    private String amount;
    private int residueAmount;
    /**
     * Because prizeType is an Integer rather than an int, it stays null when unset. Unboxing it,
     * whether in a switch or in a comparison with an int, throws a NullPointerException when it is
     * null.
     */
    private Integer prizeType;
    /**
     * prizeParamObj may be null, so call getRestrict only after a null check.
     */
    private PrizeParamObjBean prizeParamObj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getResidueAmount() {
        return residueAmount;
    }

    public void setResidueAmount(int residueAmount) {
        this.residueAmount = residueAmount;
    }

    public Integer getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(Integer prizeType) {
        this.prizeType = prizeType;
    }

    public PrizeParamObjBean getPrizeParamObj() {
        return prizeParamObj;
    }

    public void setPrizeParamObj(PrizeParamObjBean prizeParamObj) {
        this.prizeParamObj = prizeParamObj;
    }

    public static class PrizeParamObjBean implements Serializable {
        /**
         * Compare from the literal side so that a null restrict gives false instead of throwing.
         */
        private String restrict;  // "qtx_member"

        public String getRestrict() {
            return restrict;
        }

        public void setRestrict(String restrict) {
            this.restrict = restrict;
        }
    }
}

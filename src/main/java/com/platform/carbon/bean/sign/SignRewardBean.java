/*
 * One sign-in reward: name, image, id, type, parameters and amount. Several fields are typed
 * Object, so they keep whatever runtime value is supplied. Nothing here interprets prizeType or
 * relates the fields to each other.
 */
package com.platform.carbon.bean.sign;

public class SignRewardBean {

    private String name;
    private String imageUrl;
    private String id;
    /**
     * imageUrlX is an Object alongside the String imageUrl, so it holds a separate value whose
     * type is not fixed.
     */
    private Object imageUrlX;
    private Object description;
    /**
     * An Integer, so it can be null, and a null check is needed before switching on it or unboxing
     * it.
     */
    private Integer prizeType;
    private String prizeParam;
    /**
     * A String even though it names a quantity, so callers must parse it before doing arithmetic.
     */
    private String amount;
    private Object prizeUrl;
    /**
     * prizeParamObj is an Object kept separately from the String prizeParam. Setting one never
     * changes the other.
     */
    private Object prizeParamObj;
    private Object residueAmount;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getImageUrlX() {
        return imageUrlX;
    }

    public void setImageUrlX(Object imageUrlX) {
        this.imageUrlX = imageUrlX;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Integer getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(Integer prizeType) {
        this.prizeType = prizeType;
    }

    public String getPrizeParam() {
        return prizeParam;
    }

    public void setPrizeParam(String prizeParam) {
        this.prizeParam = prizeParam;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Object getPrizeUrl() {
        return prizeUrl;
    }

    public void setPrizeUrl(Object prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public Object getPrizeParamObj() {
        return prizeParamObj;
    }

    public void setPrizeParamObj(Object prizeParamObj) {
        this.prizeParamObj = prizeParamObj;
    }

    public Object getResidueAmount() {
        return residueAmount;
    }

    public void setResidueAmount(Object residueAmount) {
        this.residueAmount = residueAmount;
    }
}

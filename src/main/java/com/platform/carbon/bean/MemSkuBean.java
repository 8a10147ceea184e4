/*
 * Holds one membership SKU as plain fields with a getter and setter each; no method computes
 * anything, so any derived price such as a discount is worked out by callers. The three amounts
 * are boxed Integer and may be null, and Java serialization requires every field type to be
 * serializable as well.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A membership SKU; prices in cents.
 */
public class MemSkuBean implements Serializable {
    private String id;
    private String skuDesc;
    private Integer skuValue;
    /**
     * Unboxing a null skuPrice or discountPrice into an int throws NullPointerException; with
     * amounts in cents, 1990 stands for 19.90.
     */
    private Integer skuPrice;
    private Integer discountPrice;
    private String discountType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public Integer getSkuValue() {
        return skuValue;
    }

    public void setSkuValue(Integer skuValue) {
        this.skuValue = skuValue;
    }

    public Integer getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(Integer skuPrice) {
        this.skuPrice = skuPrice;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }
}

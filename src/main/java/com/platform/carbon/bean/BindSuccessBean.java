/*
 * Plain holder for a card type string and its description, with no logic.
 */
package com.platform.carbon.bean;

public class BindSuccessBean {
    private String cardType;
    private String typeDesc;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}

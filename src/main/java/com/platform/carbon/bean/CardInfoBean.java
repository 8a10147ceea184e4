package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * How many cards of one type the user holds.
 */
public class CardInfoBean implements Serializable {
    private String card_type;  // LC_FREE, SIGN or COUPON
    private String cardnum;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }
}

package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A card number read from a photo, offered for binding.
 */
public class CardChooseBean implements Serializable {
    private String num;
    private boolean check;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A card type of the dictionary.
 */
public class DicCardType implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A saying shown on the task page.
 */
public class SayingGetBean implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

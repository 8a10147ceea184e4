/*
 * The step count is held as a String, so a caller must parse it, for example with
 * Integer.parseInt, and handle null or non-numeric text.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Today's step count.
 */
public class WalkBean implements Serializable {
    private String step;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

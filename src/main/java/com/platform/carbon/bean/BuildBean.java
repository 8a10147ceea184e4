/*
 * Holds one boolean, level, behind a plain getter and setter.
 */
package com.platform.carbon.bean;

public class BuildBean {

    private boolean level;

    public boolean isLevel() {
        return level;
    }

    public void setLevel(boolean level) {
        this.level = level;
    }
}

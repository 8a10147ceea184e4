/*
 * Holds one building skin's name and skin value plus a check flag, a primitive boolean that
 * defaults to false; the class enforces no rule that only one skin is checked.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A building skin.
 */
public class SkinBean implements Serializable {
    private String name;
    private String skin;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

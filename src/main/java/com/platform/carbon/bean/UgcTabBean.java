/*
 * Holds one selectable entry with a key, a display name, a value, a tab number and a chosen state.
 * The choose field starts false and changes only through setChoose.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A community tab or post tag.
 */
public class UgcTabBean implements Serializable {
    private String key;
    private String name;
    private String value;
    private int tab;
    /**
     * Selection is kept per entry, so in a list of entries single choice holds only if the caller
     * clears the other entries itself.
     */
    private boolean choose;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

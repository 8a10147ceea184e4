package com.platform.carbon.event;

/**
 * Asks the community page to switch to the tab of a tag ("#name").
 */
public class TabChangeEvent {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds one paragraph title and its lines of text as a list of strings, kept in list order.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One titled paragraph of task rules.
 */
public class EnergyTaskRuleContentBean implements Serializable {
    private String title;
    private List<String> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list, not a copy; it is null until set.
     */
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}

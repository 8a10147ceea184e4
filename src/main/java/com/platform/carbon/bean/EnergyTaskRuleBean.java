/*
 * Holds a rules title plus an ordered list of titled paragraphs, each an
 * EnergyTaskRuleContentBean.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Rules of a task: a title and titled paragraphs.
 */
public class EnergyTaskRuleBean implements Serializable {
    private String title;
    private List<EnergyTaskRuleContentBean> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean; it is null until
     * set.
     */
    public List<EnergyTaskRuleContentBean> getContent() {
        return content;
    }

    public void setContent(List<EnergyTaskRuleContentBean> content) {
        this.content = content;
    }
}

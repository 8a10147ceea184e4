/*
 * Pairs a feedback question type's id with its problem text; both are plain strings stored and
 * returned as given.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A feedback question type.
 */
public class QuestTypeBean implements Serializable {
    private String id;
    private String problem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }
}

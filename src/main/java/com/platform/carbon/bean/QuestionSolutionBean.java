/*
 * Holds the text of one common question in a single string with a getter and setter.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A common question.
 */
public class QuestionSolutionBean implements Serializable {
    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}

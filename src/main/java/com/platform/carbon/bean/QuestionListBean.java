/*
 * Represents one entry in a question-and-answer list. It holds text content, a list of solutions,
 * and an askData flag that marks an asked entry apart from an answer. There is one factory for
 * each kind of entry.
 */
package com.platform.carbon.bean;

import com.google.gson.annotations.Expose;
import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class QuestionListBean extends BaseMetaInfo {

    public List<QuestionSolutionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionSolutionBean> questions) {
        this.questions = questions;
    }

    private List<QuestionSolutionBean> questions;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public boolean isAskData() {
        return askData;
    }

    public void setAskData(boolean askData) {
        this.askData = askData;
    }

    @Expose(serialize = false)
    private boolean askData;

    /**
     * Both factories set only content and askData and leave questions null. For example,
     * getAskQuestion("hi") gives content "hi" with askData true.
     */
    public static QuestionListBean getAskQuestion(String question) {
        QuestionListBean bean = new QuestionListBean();
        bean.setContent(question);
        bean.setAskData(true);
        return bean;
    }

    public static QuestionListBean getAnswerQuestion(String question) {
        QuestionListBean bean = new QuestionListBean();
        bean.setContent(question);
        bean.setAskData(false);
        return bean;
    }
}

/*
 * Pairs a category's funcId and funcName with the NewsBean articles it contains; the setter stores
 * the given list and the getter returns that same reference, so changes to the list are visible
 * through this object.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A news category with its articles.
 */
public class NewsCategoryBean implements Serializable {
    private String funcId;
    private String funcName;
    private List<NewsBean> newsList;

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }
}

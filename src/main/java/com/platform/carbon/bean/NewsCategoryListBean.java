/*
 * Holds a module's categories in documentList, which gives a three-level shape: this list, each
 * NewsCategoryBean, then that category's NewsBean articles.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The news categories of a module.
 */
public class NewsCategoryListBean implements Serializable {
    private List<NewsCategoryBean> documentList;

    public List<NewsCategoryBean> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<NewsCategoryBean> documentList) {
        this.documentList = documentList;
    }
}

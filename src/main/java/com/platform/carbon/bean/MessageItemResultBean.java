/*
 * Wraps one list of MessageItemBean entries in the field named list, which is null until set.
 */
package com.platform.carbon.bean;

import java.util.List;

public class MessageItemResultBean {
    private List<MessageItemBean> list;

    public List<MessageItemBean> getList() {
        return list;
    }

    public void setList(List<MessageItemBean> list) {
        this.list = list;
    }
}

package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of ads for a location.
 */
public class AdsPageBean implements Serializable {
    private List<AdsBean> list;

    public List<AdsBean> getList() {
        return list;
    }

    public void setList(List<AdsBean> list) {
        this.list = list;
    }
}

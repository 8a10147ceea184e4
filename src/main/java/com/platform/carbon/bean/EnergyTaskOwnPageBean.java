/*
 * Wraps a single list of EnergyTaskOwnBean items, which stays null until set.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class EnergyTaskOwnPageBean extends BaseMetaInfo {
    private List<EnergyTaskOwnBean> dataList;

    public List<EnergyTaskOwnBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<EnergyTaskOwnBean> dataList) {
        this.dataList = dataList;
    }
}

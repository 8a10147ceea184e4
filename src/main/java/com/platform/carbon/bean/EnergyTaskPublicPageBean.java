/*
 * Wraps a list of public energy tasks together with two page-level values.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class EnergyTaskPublicPageBean extends BaseMetaInfo {
    private List<EnergyTaskPublicBean> dataList;
    /**
     * extraCalorie is a primitive int that reads 0 when unset, while energyValue is a String that
     * stays null, so callers must test the two differently.
     */
    private int extraCalorie;
    private String energyValue;

    public List<EnergyTaskPublicBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<EnergyTaskPublicBean> dataList) {
        this.dataList = dataList;
    }

    public int getExtraCalorie() {
        return extraCalorie;
    }

    public void setExtraCalorie(int extraCalorie) {
        this.extraCalorie = extraCalorie;
    }

    public String getEnergyValue() {
        return energyValue;
    }

    public void setEnergyValue(String energyValue) {
        this.energyValue = energyValue;
    }
}

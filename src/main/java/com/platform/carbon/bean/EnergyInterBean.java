/*
 * Data holder that combines profile fields, several totals and four lists of EnergyInfoBean
 * entries. Every number is a string, and the class has no logic beyond getters and setters.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class EnergyInterBean extends BaseMetaInfo {
    private String img;//头像
    private String nickName;//昵称
    private String totalCal;//总卡路里
    /**
     * totalCarbon is a string, like the other totals and sum, so it must be parsed before
     * arithmetic.
     */
    private String totalCarbon;
    /**
     * dataList and dataList2 to dataList4 share one element type but are independent of each
     * other. Any of them stays null if never set, so check before iterating.
     */
    private List<EnergyInfoBean> dataList;
    private String totalCarbonAssetsAmt; //总碳资产

    private List<EnergyInfoBean> dataList2;
    private List<EnergyInfoBean> dataList3;
    private List<EnergyInfoBean> dataList4;
    /**
     * sum is stored as given; nothing in this class computes it from the lists or the totals.
     */
    private String sum;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(String totalCal) {
        this.totalCal = totalCal;
    }

    public String getTotalCarbon() {
        return totalCarbon;
    }

    public void setTotalCarbon(String totalCarbon) {
        this.totalCarbon = totalCarbon;
    }

    public List<EnergyInfoBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<EnergyInfoBean> dataList) {
        this.dataList = dataList;
    }

    public String getTotalCarbonAssetsAmt() {
        return totalCarbonAssetsAmt;
    }

    public void setTotalCarbonAssetsAmt(String totalCarbonAssetsAmt) {
        this.totalCarbonAssetsAmt = totalCarbonAssetsAmt;
    }

    public List<EnergyInfoBean> getDataList2() {
        return dataList2;
    }

    public void setDataList2(List<EnergyInfoBean> dataList2) {
        this.dataList2 = dataList2;
    }

    public List<EnergyInfoBean> getDataList3() {
        return dataList3;
    }

    public void setDataList3(List<EnergyInfoBean> dataList3) {
        this.dataList3 = dataList3;
    }

    public List<EnergyInfoBean> getDataList4() {
        return dataList4;
    }

    public void setDataList4(List<EnergyInfoBean> dataList4) {
        this.dataList4 = dataList4;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}

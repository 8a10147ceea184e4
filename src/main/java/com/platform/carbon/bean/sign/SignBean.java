/*
 * Holds one sign-in result as strings, plus a prop count and a share flag, with no logic. signDate
 * and createTime are separate strings, so two records with the same signDate can still differ in
 * createTime. The texts in yi, ji and shi are stored as given, with no parsing.
 */
package com.platform.carbon.bean.sign;

import java.io.Serializable;

/**
 * One fortune sign-in.
 */
public class SignBean implements Serializable {
    private String signDate;
    private String createTime;
    private String signName;
    private String signType;
    private String ganZhiDate;
    private String yi;
    private String ji;
    private String shi;
    /**
     * propCount starts at 0 and is never checked for a negative value.
     */
    private int propCount;
    /**
     * The getter for this boolean is named getShareFlag, not isShareFlag; it starts false until
     * set.
     */
    private boolean shareFlag;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getGanZhiDate() {
        return ganZhiDate;
    }

    public void setGanZhiDate(String ganZhiDate) {
        this.ganZhiDate = ganZhiDate;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public int getPropCount() {
        return propCount;
    }

    public void setPropCount(int propCount) {
        this.propCount = propCount;
    }

    public boolean getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }
}

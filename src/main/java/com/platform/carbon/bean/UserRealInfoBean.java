/*
 * Holds a real name and a certificate number as two plain strings with no check or masking, so
 * getCertNo returns the full stored value and Java serialization writes it in full.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The user's real name and certificate number.
 */
public class UserRealInfoBean implements Serializable {
    private String userName;
    private String certNo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}

/*
 * Holds one notice setting, smsFlag, a primitive boolean that reads false until set.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The user's notice settings.
 */
public class QueryBean implements Serializable {
    private boolean smsFlag;

    public boolean isSmsFlag() {
        return smsFlag;
    }

    public void setSmsFlag(boolean smsFlag) {
        this.smsFlag = smsFlag;
    }
}

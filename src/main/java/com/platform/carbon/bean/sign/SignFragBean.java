/*
 * Two prop totals, held as Strings with no numeric check, so callers must parse them before doing
 * any arithmetic.
 */
package com.platform.carbon.bean.sign;

public class SignFragBean {

    private String totalProp;
    private String usableProp;

    public String getUsableProp() {
        return usableProp;
    }

    public void setUsableProp(String usableProp) {
        this.usableProp = usableProp;
    }

    public String getTotalProp() {
        return totalProp;
    }

    public void setTotalProp(String totalProp) {
        this.totalProp = totalProp;
    }
}

/*
 * Carries the company name returned on joining a team; it stays null until setCompanyName is
 * called.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Result of joining a team.
 */
public class JoinTeamBean implements Serializable {
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

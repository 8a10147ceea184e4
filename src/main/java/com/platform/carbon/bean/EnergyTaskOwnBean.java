/*
 * Holds the display texts of one task the user has taken: a title, a description, a logo image,
 * and reward, completion, execution and energy texts.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A task the user has taken.
 */
public class EnergyTaskOwnBean implements Serializable {
    /**
     * All seven fields are strings that start null. Each setter stores its value as given, and no
     * method checks, trims or combines them, so readers must handle null for any text that was
     * never set.
     */
    private String taskTitle;
    private String taskDesc;
    private String logo;
    private String rewardDesc;
    private String completeDesc;
    private String execDesc;
    private String energyDesc;

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getCompleteDesc() {
        return completeDesc;
    }

    public void setCompleteDesc(String completeDesc) {
        this.completeDesc = completeDesc;
    }

    public String getExecDesc() {
        return execDesc;
    }

    public void setExecDesc(String execDesc) {
        this.execDesc = execDesc;
    }

    public String getEnergyDesc() {
        return energyDesc;
    }

    public void setEnergyDesc(String energyDesc) {
        this.energyDesc = energyDesc;
    }
}

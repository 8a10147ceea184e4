/*
 * Serializable holder of the carbon ledger page data: two lists, one of travel channels and one of
 * ledger tasks, each element a static nested bean. All members are plain fields with a getter and
 * setter. Nothing is validated, so a list may be null or empty and string flags are kept exactly
 * as given.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carbon ledger: the travel channels to bind and the ledger tasks.
 */
public class CarbonFootBean implements Serializable {
    private List<ChannelListBean> channelList;
    private List<TaskListBean> taskList;

    /**
     * Returns this list itself, not a copy.
     */
    public List<ChannelListBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelListBean> channelList) {
        this.channelList = channelList;
    }

    /**
     * Also returns the stored list itself.
     */
    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    /**
     * One travel channel: display texts and image, the binding flag, jump target and the
     * permission flag, each a string except immersionFlag.
     */
    public static class ChannelListBean implements Serializable {
        private String channel;
        private String channelName;
        private String channelTaskDesc;
        private String imgUrl;
        private String authFlag;  // "N" not bound
        private String funDesc;
        private String alertTitle;
        /**
         * All related task ids are held in one string; this class does not split it.
         */
        private String taskIds;
        /**
         * jumpType and jumpUrl are stored separately and not checked against each other.
         */
        private String jumpType;
        private String jumpUrl;
        /**
         * An int, so it reads 0 when never set, unlike the string fields, which read null.
         */
        private int immersionFlag;
        private String needPermission;  // "N" means no permission check

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelTaskDesc() {
            return channelTaskDesc;
        }

        public void setChannelTaskDesc(String channelTaskDesc) {
            this.channelTaskDesc = channelTaskDesc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(String authFlag) {
            this.authFlag = authFlag;
        }

        public String getFunDesc() {
            return funDesc;
        }

        public void setFunDesc(String funDesc) {
            this.funDesc = funDesc;
        }

        public String getAlertTitle() {
            return alertTitle;
        }

        public void setAlertTitle(String alertTitle) {
            this.alertTitle = alertTitle;
        }

        public String getTaskIds() {
            return taskIds;
        }

        public void setTaskIds(String taskIds) {
            this.taskIds = taskIds;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getImmersionFlag() {
            return immersionFlag;
        }

        public void setImmersionFlag(int immersionFlag) {
            this.immersionFlag = immersionFlag;
        }

        public String getNeedPermission() {
            return needPermission;
        }

        public void setNeedPermission(String needPermission) {
            this.needPermission = needPermission;
        }
    }

    /**
     * One ledger task as two display strings, a description and a reward text, each null until
     * set.
     */
    public static class TaskListBean implements Serializable {
        private String taskDesc;
        private String rewardDesc;

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public String getRewardDesc() {
            return rewardDesc;
        }

        public void setRewardDesc(String rewardDesc) {
            this.rewardDesc = rewardDesc;
        }
    }
}

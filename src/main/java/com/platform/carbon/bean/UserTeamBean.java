/*
 * Data holder for a user's team state: the team's own details, its member list and a top-level
 * enable flag, each field mirroring a key in the sample JSON shown below. TeamInfoBean and
 * TeamUserBean are nested static classes that also implement Serializable, so the whole tree can
 * go through Java serialization together. Nothing here validates or links the parts: the list, the
 * nested objects and the flags are set one by one through setters and read back unchanged, with no
 * shared state or required call order.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户团队信息
 */
public class UserTeamBean implements Serializable {

    /**
     * teamInfo : {"page":0,"size":0,"appChannel":"","id":"","teamName":"","foundDate":"","challengeType":"","challengeRewards":0,"enableActive":true,"dissolveFlag":"","deviceCoding":"","enableTeam":true,"lastWeekChallenge":true}
     * teamUser : [{"page":0,"size":0,"appChannel":"","id":"","ownerId":"","captainFlag":true,"joinTime":"","quitFlag":0,"avatar":"","deviceCoding":"","tripTimes":0,"tripUnit":"","activeTimes":0,"activeUnit":"","cancellationFlag":true}]
     * enableTeam : true
     */


    private TeamInfoBean teamInfo;
    /**
     * Holds one TeamUserBean per member, in the order the producer supplies them. It stays null
     * until setTeamUser is called, so callers must check before iterating.
     */
    private List<TeamUserBean> teamUser;
    /**
     * The outer enableTeam is a separate field from TeamInfoBean.enableTeam. Nothing in these
     * classes keeps the two in step, and a primitive boolean reads false until it is set.
     */
    private boolean enableTeam;


    /**
     * Returns the stored reference itself, so changes made through it show up in this bean.
     */
    public TeamInfoBean getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfoBean teamInfo) {
        this.teamInfo = teamInfo;
    }

    /**
     * Returns the live list, not a copy, so adding or removing members through it changes this
     * bean's contents.
     */
    public List<TeamUserBean> getTeamUser() {
        return teamUser;
    }

    public void setTeamUser(List<TeamUserBean> teamUser) {
        this.teamUser = teamUser;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public void setEnableTeam(boolean enableTeam) {
        this.enableTeam = enableTeam;
    }

    /**
     * Team-level details. The primitive fields (page, size, challengeRewards and the booleans)
     * read 0 or false when never set, while the String fields read null.
     */
    public static class TeamInfoBean implements Serializable {
        /**
         * page : 0
         * size : 0
         * appChannel :
         * id :
         * teamName :
         * foundDate :
         * challengeType :
         * challengeRewards : 0
         * enableActive : true
         * dissolveFlag :
         * deviceCoding :
         * enableTeam : true
         * lastWeekChallenge : true
         */

        private int page;
        /**
         * page and size are plain ints that this class never checks or uses, so any value,
         * including negatives, is stored as given.
         */
        private int size;
        private String appChannel;
        private String id;
        private String teamName;
        private String foundDate;
        private String challengeType;
        /**
         * An int while most other team values are Strings, so a producer value outside the int
         * range cannot be held here.
         */
        private int challengeRewards;
        private boolean enableActive;
        /**
         * dissolveFlag is a String, unlike the boolean flags beside it, so comparing it needs
         * string equality, and a missing value reads null rather than false.
         */
        private String dissolveFlag;
        private String deviceCoding;
        private boolean enableTeam;
        /**
         * Read through isLastWeekChallenge, following the boolean getter naming these beans use
         * throughout.
         */
        private boolean lastWeekChallenge;

        public String getDeviceCoding() {
            return deviceCoding;
        }

        public void setDeviceCoding(String deviceCoding) {
            this.deviceCoding = deviceCoding;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getFoundDate() {
            return foundDate;
        }

        public void setFoundDate(String foundDate) {
            this.foundDate = foundDate;
        }

        public String getChallengeType() {
            return challengeType;
        }

        public void setChallengeType(String challengeType) {
            this.challengeType = challengeType;
        }

        public int getChallengeRewards() {
            return challengeRewards;
        }

        public void setChallengeRewards(int challengeRewards) {
            this.challengeRewards = challengeRewards;
        }

        public boolean isEnableActive() {
            return enableActive;
        }

        public void setEnableActive(boolean enableActive) {
            this.enableActive = enableActive;
        }

        public String getDissolveFlag() {
            return dissolveFlag;
        }

        public void setDissolveFlag(String dissolveFlag) {
            this.dissolveFlag = dissolveFlag;
        }

        public boolean isEnableTeam() {
            return enableTeam;
        }

        public void setEnableTeam(boolean enableTeam) {
            this.enableTeam = enableTeam;
        }

        public boolean isLastWeekChallenge() {
            return lastWeekChallenge;
        }

        public void setLastWeekChallenge(boolean lastWeekChallenge) {
            this.lastWeekChallenge = lastWeekChallenge;
        }
    }

    /**
     * One member of the team. Like TeamInfoBean, it keeps each value exactly as set and derives
     * nothing from the other fields.
     */
    public static class TeamUserBean implements Serializable {
        /**
         * page : 0
         * size : 0
         * appChannel :
         * id :
         * ownerId :
         * captainFlag : true
         * joinTime :
         * quitFlag : 0
         * avatar :
         * deviceCoding :
         * tripTimes : 0
         * tripUnit :
         * activeTimes : 0
         * activeUnit :
         * cancellationFlag : true
         */

        private int page;
        private int size;
        private String appChannel;
        private String id;
        private String ownerId;
        /**
         * captainFlag is a boolean, but quitFlag below is an int, so the two flags have to be
         * tested in different ways.
         */
        private boolean captainFlag;
        private String joinTime;
        /**
         * An int flag with no range enforced here, so any integer the producer sends is stored.
         */
        private int quitFlag;
        private String avatar;
        private String deviceCoding;
        /**
         * tripTimes and tripUnit form a pair: the count is an int and its unit label is a separate
         * String, and this class never combines them.
         */
        private int tripTimes;
        private String tripUnit;
        /**
         * activeTimes pairs with activeUnit in the same way as the trip pair above.
         */
        private int activeTimes;
        private String activeUnit;
        /**
         * Defaults to false when never set, like every other boolean in these beans.
         */
        private boolean cancellationFlag;

        public String getDeviceCoding() {
            return deviceCoding;
        }

        public void setDeviceCoding(String deviceCoding) {
            this.deviceCoding = deviceCoding;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public boolean isCaptainFlag() {
            return captainFlag;
        }

        public void setCaptainFlag(boolean captainFlag) {
            this.captainFlag = captainFlag;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public int getQuitFlag() {
            return quitFlag;
        }

        public void setQuitFlag(int quitFlag) {
            this.quitFlag = quitFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getTripTimes() {
            return tripTimes;
        }

        public void setTripTimes(int tripTimes) {
            this.tripTimes = tripTimes;
        }

        public String getTripUnit() {
            return tripUnit;
        }

        public void setTripUnit(String tripUnit) {
            this.tripUnit = tripUnit;
        }

        public int getActiveTimes() {
            return activeTimes;
        }

        public void setActiveTimes(int activeTimes) {
            this.activeTimes = activeTimes;
        }

        public String getActiveUnit() {
            return activeUnit;
        }

        public void setActiveUnit(String activeUnit) {
            this.activeUnit = activeUnit;
        }

        public boolean isCancellationFlag() {
            return cancellationFlag;
        }

        public void setCancellationFlag(boolean cancellationFlag) {
            this.cancellationFlag = cancellationFlag;
        }
    }
}

/*
 * Holds one team card as a plain mutable record: a top-level flag plus three nested parts, which
 * are the counters in CountInfoBean, the team details in TeamInfoBean and a list of MemberListBean
 * entries. Every member is a private field with a getter and a setter that store and return the
 * value exactly as given. They do no checks, copying or derived values, so callers may fill and
 * read the object in any order. Reference fields start as null and primitive fields as false or 0
 * until set. Nothing in these classes can tell an unset primitive from one explicitly set to its
 * default.
 */
package com.platform.carbon.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one yields a card whose nested parts are
 * all null; they must be built and attached through the setters before the getters return anything
 * else. No equals or hashCode is overridden, so two cards with identical contents are still
 * unequal and are compared by identity in collections.
 */
public class TeamCardBean {

    /**
     * Defaults to false, so a card on which setApplyStatus was never called reads the same as one
     * explicitly set to false.
     */
    private boolean applyStatus;
    private CountInfoBean countInfo;
    private TeamInfoBean teamInfo;
    /**
     * Null until set, so code iterating the members must handle a missing list as well as an empty
     * one.
     */
    private List<MemberListBean> memberList;

    public boolean isApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(boolean applyStatus) {
        this.applyStatus = applyStatus;
    }

    public CountInfoBean getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(CountInfoBean countInfo) {
        this.countInfo = countInfo;
    }

    public TeamInfoBean getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfoBean teamInfo) {
        this.teamInfo = teamInfo;
    }

    /**
     * Returns the very list that was stored, not a copy, so adding or removing entries through the
     * returned list changes what every other holder of this card sees.
     */
    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    /**
     * Replaces the reference rather than merging: entries of a previously set list are no longer
     * reachable from this card, and passing null clears the members.
     */
    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    /**
     * Keeps its counters in mixed types: three are String and total_rewards is int. Arithmetic on
     * the String ones needs the caller to parse them, for example turning "3" into 3 before
     * comparing it with another count.
     */
    public static class CountInfoBean {

        private String challenge_times;
        private String total_carbon;
        /**
         * As an int it reads 0 both when set to 0 and when never set, unlike the String counters
         * beside it, which stay null until set.
         */
        private int total_rewards;
        private String success_times;

        /**
         * Returns the text exactly as stored; a value such as "12.5" keeps whatever formatting it
         * was given, and nothing here checks that it is numeric.
         */
        public String getTotal_carbon() {
            return total_carbon;
        }

        public void setTotal_carbon(String total_carbon) {
            this.total_carbon = total_carbon;
        }

        public String getSuccess_times() {
            return success_times;
        }

        public void setSuccess_times(String success_times) {
            this.success_times = success_times;
        }

        public int getTotal_rewards() {
            return total_rewards;
        }

        public void setTotal_rewards(int total_rewards) {
            this.total_rewards = total_rewards;
        }

        public String getChallenge_times() {
            return challenge_times;
        }

        public void setChallenge_times(String challenge_times) {
            this.challenge_times = challenge_times;
        }
    }

    /**
     * Many fields are typed Object and hold whatever reference was assigned, with no conversion. A
     * caller reading one must check or cast the runtime type itself, and a wrong cast fails only
     * at that point with ClassCastException.
     */
    public static class TeamInfoBean {

        private int showStatus;
        private Object channel;
        private String appChannel;
        private String rewardsType;
        private String challengeRewards;
        private Object authFrom;
        private String challengeId;
        /**
         * Being an int, a goal set to 0 cannot be told apart from one never set, and any value,
         * negatives included, is accepted.
         */
        private int challengeGoal;
        private String challengeName;
        private String teamName;
        private String foundDate;
        private String id;
        /**
         * Stored as an int rather than a boolean, so it can carry any integer; the class places no
         * limit on its range.
         */
        private int dissolveFlag;
        private boolean enableActive;
        /**
         * Kept apart from challengeId: setting one leaves the other unchanged, so the two can hold
         * different values at the same time.
         */
        private String activeChallengeId;
        /**
         * Typed String here but Object in MemberListBean, so moving a value between the two fields
         * needs a cast or conversion at the caller.
         */
        private String createTime;
        private Object token;
        private Object challengeStatus;
        private Object settleDays;

        /**
         * Reads deviceCoding, which is declared further down; Java resolves instance fields
         * regardless of their position in the class body, so this accessor works the same wherever
         * the declaration sits.
         */
        public String getDeviceCoding() {
            return deviceCoding;
        }

        public void setDeviceCoding(String deviceCoding) {
            this.deviceCoding = deviceCoding;
        }

        private String deviceCoding;
        private Object phone;
        private Object messageCode;
        private String challengeType;
        private String challengeUnit;
        private Object startDate;
        private Object endDate;
        private Object source;
        private Object thirdChannel;
        private Object avatarStr;
        private Object fountDays;
        private Object teamMember;

        private Object version;
        /**
         * Both size and page default to 0 and accept any int. Nothing here ties them to the number
         * of entries in the enclosing card's memberList.
         */
        private int size;
        private int page;
        private Object model;
        private Object systemversion;
        private Object platform;
        private Object teamDesc;
        private Object updateTime;
        private Object updateBy;
        private Object creatorId;
        /**
         * Independent of CountInfoBean's total_carbon: the two are separate fields in separate
         * objects, typed Object here and String there, so updating one never updates the other.
         */
        private Object totalCarbon;
        private Object createBy;

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        public Object getPlatform() {
            return platform;
        }

        public void setPlatform(Object platform) {
            this.platform = platform;
        }

        public Object getModel() {
            return model;
        }

        public void setModel(Object model) {
            this.model = model;
        }

        public Object getSystemversion() {
            return systemversion;
        }

        public void setSystemversion(Object systemversion) {
            this.systemversion = systemversion;
        }

        public Object getStartDate() {
            return startDate;
        }

        public void setStartDate(Object startDate) {
            this.startDate = startDate;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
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

        public Object getMessageCode() {
            return messageCode;
        }

        public void setMessageCode(Object messageCode) {
            this.messageCode = messageCode;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public Object getChannel() {
            return channel;
        }

        public void setChannel(Object channel) {
            this.channel = channel;
        }

        public Object getThirdChannel() {
            return thirdChannel;
        }

        public void setThirdChannel(Object thirdChannel) {
            this.thirdChannel = thirdChannel;
        }

        public Object getSource() {
            return source;
        }

        public void setSource(Object source) {
            this.source = source;
        }

        public Object getAuthFrom() {
            return authFrom;
        }

        public void setAuthFrom(Object authFrom) {
            this.authFrom = authFrom;
        }

        public int getShowStatus() {
            return showStatus;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }

        public String getRewardsType() {
            return rewardsType;
        }

        public void setRewardsType(String rewardsType) {
            this.rewardsType = rewardsType;
        }

        public String getChallengeRewards() {
            return challengeRewards;
        }

        public void setChallengeRewards(String challengeRewards) {
            this.challengeRewards = challengeRewards;
        }

        public String getChallengeId() {
            return challengeId;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getDissolveFlag() {
            return dissolveFlag;
        }

        public void setDissolveFlag(int dissolveFlag) {
            this.dissolveFlag = dissolveFlag;
        }

        /**
         * Boolean accessors in these classes use the is prefix while all others use get; any code
         * that looks accessors up by name has to follow that split.
         */
        public boolean isEnableActive() {
            return enableActive;
        }

        public void setEnableActive(boolean enableActive) {
            this.enableActive = enableActive;
        }

        public String getActiveChallengeId() {
            return activeChallengeId;
        }

        public void setActiveChallengeId(String activeChallengeId) {
            this.activeChallengeId = activeChallengeId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getChallengeStatus() {
            return challengeStatus;
        }

        public void setChallengeStatus(Object challengeStatus) {
            this.challengeStatus = challengeStatus;
        }

        public Object getSettleDays() {
            return settleDays;
        }

        public void setSettleDays(Object settleDays) {
            this.settleDays = settleDays;
        }

        public int getChallengeGoal() {
            return challengeGoal;
        }

        public void setChallengeGoal(int challengeGoal) {
            this.challengeGoal = challengeGoal;
        }

        public String getChallengeName() {
            return challengeName;
        }

        public void setChallengeName(String challengeName) {
            this.challengeName = challengeName;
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

        public String getChallengeUnit() {
            return challengeUnit;
        }

        public void setChallengeUnit(String challengeUnit) {
            this.challengeUnit = challengeUnit;
        }

        public Object getAvatarStr() {
            return avatarStr;
        }

        public void setAvatarStr(Object avatarStr) {
            this.avatarStr = avatarStr;
        }

        public Object getFountDays() {
            return fountDays;
        }

        public void setFountDays(Object fountDays) {
            this.fountDays = fountDays;
        }

        public Object getTeamDesc() {
            return teamDesc;
        }

        public void setTeamDesc(Object teamDesc) {
            this.teamDesc = teamDesc;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public Object getTeamMember() {
            return teamMember;
        }

        public void setTeamMember(Object teamMember) {
            this.teamMember = teamMember;
        }

        public String getChallengeType() {
            return challengeType;
        }

        public void setChallengeType(String challengeType) {
            this.challengeType = challengeType;
        }

        public Object getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(Object creatorId) {
            this.creatorId = creatorId;
        }

        public Object getTotalCarbon() {
            return totalCarbon;
        }

        public void setTotalCarbon(Object totalCarbon) {
            this.totalCarbon = totalCarbon;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }
    }

    /**
     * Describes one entry of the enclosing card's memberList. Its only tie to a team is the teamId
     * value, which is just another stored field, so nothing keeps it consistent with
     * TeamInfoBean's id.
     */
    public static class MemberListBean {
        private Object token;
        /**
         * Nothing enforces how many members in a list have captainFlag set: one, several or none
         * are all accepted.
         */
        private boolean captainFlag;
        private int size;
        private Object version;
        private int page;
        private Object phone;
        private Object messageCode;
        private Object createTime;
        private Object createBy;
        private String id;
        private Object teamId;
        private String ownerId;
        private String joinTime;
        /**
         * An int flag, separate from applyQuitTime; a quit time can be set while the flag stays 0,
         * or the reverse, because neither setter touches the other field.
         */
        private int quitFlag;
        private Object applyQuitTime;
        private Object model;
        private Object updateTime;
        private Object updateBy;
        private boolean optionFlag;
        private String nickname;
        private Object channel;
        private Object thirdChannel;
        private Object source;
        private Object authFrom;
        private String appChannel;
        /**
         * Typed String here, as in TeamInfoBean, while most of the neighbouring fields are Object.
         */
        private String deviceCoding;
        private Object platform;
        private Object systemversion;
        private Object startDate;
        private Object endDate;
        private String avatar;
        /**
         * Each count is paired with a separate unit string: activeTimes with activeUnit and
         * tripTimes with tripUnit. The count alone carries no unit, so a reader showing 5 active
         * times must fetch activeUnit as well.
         */
        private int activeTimes;
        private String activeUnit;
        private int tripTimes;
        private String tripUnit;
        /**
         * Defaults to false, as do captainFlag and optionFlag, so a newly created member reads as
         * unflagged on all three until they are set.
         */
        private boolean cancellationFlag;


        public String getDeviceCoding() {
            return deviceCoding;
        }

        public void setDeviceCoding(String deviceCoding) {
            this.deviceCoding = deviceCoding;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public Object getPlatform() {
            return platform;
        }

        public void setPlatform(Object platform) {
            this.platform = platform;
        }


        public Object getModel() {
            return model;
        }

        public void setModel(Object model) {
            this.model = model;
        }

        public Object getSystemversion() {
            return systemversion;
        }

        public void setSystemversion(Object systemversion) {
            this.systemversion = systemversion;
        }

        public Object getStartDate() {
            return startDate;
        }

        public void setStartDate(Object startDate) {
            this.startDate = startDate;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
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

        public Object getMessageCode() {
            return messageCode;
        }

        public void setMessageCode(Object messageCode) {
            this.messageCode = messageCode;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public Object getChannel() {
            return channel;
        }

        public void setChannel(Object channel) {
            this.channel = channel;
        }

        public Object getThirdChannel() {
            return thirdChannel;
        }

        public void setThirdChannel(Object thirdChannel) {
            this.thirdChannel = thirdChannel;
        }

        public Object getSource() {
            return source;
        }

        public void setSource(Object source) {
            this.source = source;
        }

        public Object getAuthFrom() {
            return authFrom;
        }

        public void setAuthFrom(Object authFrom) {
            this.authFrom = authFrom;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns an Object, while getOwnerId returns a String, so callers read the two
         * identifiers differently and must check the runtime type of teamId themselves.
         */
        public Object getTeamId() {
            return teamId;
        }

        public void setTeamId(Object teamId) {
            this.teamId = teamId;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }


        public int getQuitFlag() {
            return quitFlag;
        }

        public void setQuitFlag(int quitFlag) {
            this.quitFlag = quitFlag;
        }

        public Object getApplyQuitTime() {
            return applyQuitTime;
        }

        public void setApplyQuitTime(Object applyQuitTime) {
            this.applyQuitTime = applyQuitTime;
        }

        /**
         * Follows the same is-prefixed boolean accessor form as isCaptainFlag and isOptionFlag.
         */
        public boolean isCancellationFlag() {
            return cancellationFlag;
        }

        public void setCancellationFlag(boolean cancellationFlag) {
            this.cancellationFlag = cancellationFlag;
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

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public boolean isOptionFlag() {
            return optionFlag;
        }

        public void setOptionFlag(boolean optionFlag) {
            this.optionFlag = optionFlag;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        /**
         * Returns the raw count only; pairing it with getTripUnit for display is left to the
         * caller.
         */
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
    }
}

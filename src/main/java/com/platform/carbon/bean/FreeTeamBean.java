/*
 * Carries a free team's description together with paging and device fields in one object. It holds
 * the name, founding date, challenge type, name, goal, unit and rewards, the member count, the
 * avatars string and the last-week flag, plus page, size and deviceCoding. All members are plain
 * getters and setters with no checks.
 */
package com.platform.carbon.bean;

public class FreeTeamBean {

    private String id;
    private String teamName;
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String foundDate;
    private String challengeType;
    private String challengeName;
    private String rewardsType;
    /**
     * The int and boolean fields default to 0 and false when never set. An unset count, goal,
     * reward or page therefore looks the same as a real 0.
     */
    private int teamMember;
    private int challengeGoal;
    /**
     * Goal and unit are stored separately; this class never joins the unit text to challengeGoal.
     */
    private String challengeUnit;
    private int challengeRewards;
    private String appChannel;
    /**
     * Holds all avatars as one String; this class does not split it.
     */
    private String avatarStr;
    private boolean lastWeekChallenge;
    /**
     * page and size are plain ints with no range check, so a size of 0 is stored and returned
     * unchanged.
     */
    private int page;
    private int size;
    private String deviceCoding;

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

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getRewardsType() {
        return rewardsType;
    }

    public void setRewardsType(String rewardsType) {
        this.rewardsType = rewardsType;
    }

    public int getTeamMember() {
        return teamMember;
    }

    public void setTeamMember(int teamMember) {
        this.teamMember = teamMember;
    }

    public int getChallengeGoal() {
        return challengeGoal;
    }

    public void setChallengeGoal(int challengeGoal) {
        this.challengeGoal = challengeGoal;
    }

    public String getChallengeUnit() {
        return challengeUnit;
    }

    public void setChallengeUnit(String challengeUnit) {
        this.challengeUnit = challengeUnit;
    }

    public int getChallengeRewards() {
        return challengeRewards;
    }

    public void setChallengeRewards(int challengeRewards) {
        this.challengeRewards = challengeRewards;
    }

    public String getAvatarStr() {
        return avatarStr;
    }

    public void setAvatarStr(String avatarStr) {
        this.avatarStr = avatarStr;
    }

    public boolean isLastWeekChallenge() {
        return lastWeekChallenge;
    }

    public void setLastWeekChallenge(boolean lastWeekChallenge) {
        this.lastWeekChallenge = lastWeekChallenge;
    }
}

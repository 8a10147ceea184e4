/*
 * Holds string identifiers, Object-typed time and code slots, int status values and string invite
 * timestamps, each read and written through a plain getter and setter with no validation or
 * derived value.
 */
package com.platform.carbon.bean;

public class TeamSendBean {
    private String serialId;
    private String comId;
    private String ownerId;
    /**
     * joinTime and leaveTime are Object while inviteTime and inviteExpiredTime are String, so
     * callers deal with two time representations and must cast the Object ones.
     */
    private Object joinTime;
    private Object leaveTime;
    /**
     * Primitive int, so it reads 0 when never set and cannot express a missing value; setStatus
     * enforces no range.
     */
    private int status;
    private Object joinCode;
    private String inviteTime;
    private Object inviteUser;
    private String inviteExpiredTime;
    /**
     * Both upload statuses are ints that default to 0 and are independent of status and of each
     * other; nothing here keeps them consistent.
     */
    private int joinUploadStatus;
    private int leaveUploadStatus;
    /**
     * Object-typed, so any value, including null, passes unchanged through setReadFlag and back
     * out of getReadFlag.
     */
    private Object readFlag;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Object getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Object joinTime) {
        this.joinTime = joinTime;
    }

    public Object getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Object leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getJoinCode() {
        return joinCode;
    }

    public void setJoinCode(Object joinCode) {
        this.joinCode = joinCode;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public Object getInviteUser() {
        return inviteUser;
    }

    public void setInviteUser(Object inviteUser) {
        this.inviteUser = inviteUser;
    }

    public String getInviteExpiredTime() {
        return inviteExpiredTime;
    }

    public void setInviteExpiredTime(String inviteExpiredTime) {
        this.inviteExpiredTime = inviteExpiredTime;
    }

    public int getJoinUploadStatus() {
        return joinUploadStatus;
    }

    public void setJoinUploadStatus(int joinUploadStatus) {
        this.joinUploadStatus = joinUploadStatus;
    }

    public int getLeaveUploadStatus() {
        return leaveUploadStatus;
    }

    public void setLeaveUploadStatus(int leaveUploadStatus) {
        this.leaveUploadStatus = leaveUploadStatus;
    }

    public Object getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Object readFlag) {
        this.readFlag = readFlag;
    }
}

/*
 * Carries one entry of a message list: text fields, a read flag, a serial number and an optional
 * nested MessageItemSwitchBean that says where the entry leads. Every member is a plain getter or
 * setter, with no checks and no derived values.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One message of a message list.
 */
public class MessageItemBean implements Serializable {
    private String title;
    private String titleId;
    private String content;
    private String time;
    /**
     * Primitive boolean, so an item that was never given a value reads as unread (false).
     */
    private boolean read;
    /**
     * Stored as a String, so test it with equals("1") rather than ==.
     */
    private String applyStatus;  // team application: "1", "2"
    private String companyName;
    /**
     * Primitive long: an unset serialId reads as 0, not null, so 0 cannot be told apart from a
     * missing value.
     */
    private long serialId;
    /**
     * May be null when no target was set; check it before reading its type, id or url.
     */
    private MessageItemSwitchBean mailJumpVo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getSerialId() {
        return serialId;
    }

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }

    public MessageItemSwitchBean getMailJumpVo() {
        return mailJumpVo;
    }

    public void setMailJumpVo(MessageItemSwitchBean mailJumpVo) {
        this.mailJumpVo = mailJumpVo;
    }
}

/*
 * Describes one message category in a category list: its id and name, an icon URL, the text and
 * time of its latest message, a count and a notice flag. Only getters and setters exist, and each
 * value is stored exactly as given.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One message category with its latest message.
 */
public class MessageTypeItemBean implements Serializable {
    private String typeId;
    private String typeName;
    private String mailId;
    private String imgUrl;
    private String message;
    private String time;
    /**
     * Primitive int that defaults to 0, so a category that was never given a count shows 0 rather
     * than null.
     */
    private int messageNum;
    /**
     * Primitive boolean that defaults to false when unset.
     */
    private boolean needNotice;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public boolean isNeedNotice() {
        return needNotice;
    }

    public void setNeedNotice(boolean needNotice) {
        this.needNotice = needNotice;
    }
}

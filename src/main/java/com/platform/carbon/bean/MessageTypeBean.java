/*
 * Holds a list of message type items together with two read-state flags.
 */
package com.platform.carbon.bean;

import java.util.List;

public class MessageTypeBean {
    /**
     * needRead and read are independent flags that are false until set, and nothing here ties
     * either one to messageData.
     */
    private boolean needRead;
    private boolean read;
    private List<MessageTypeItemBean> messageData;

    public boolean isNeedRead() {
        return needRead;
    }

    public void setNeedRead(boolean needRead) {
        this.needRead = needRead;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<MessageTypeItemBean> getMessageData() {
        return messageData;
    }

    public void setMessageData(List<MessageTypeItemBean> messageData) {
        this.messageData = messageData;
    }
}

/*
 * A mutable carrier for a has-unread flag and a count. The constructor sets both, and setters can
 * change them. The two are stored separately, and no code here ties the flag to the count.
 */
package com.platform.carbon.event;

/**
 * Unread state of the message box, posted sticky.
 */
public class MessageReadStateEvent {
    private boolean haveUnRead;
    private int num;

    public MessageReadStateEvent(boolean haveUnRead, int num) {
        this.haveUnRead = haveUnRead;
        this.num = num;
    }

    public boolean isHaveUnRead() {
        return haveUnRead;
    }

    public void setHaveUnRead(boolean haveUnRead) {
        this.haveUnRead = haveUnRead;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

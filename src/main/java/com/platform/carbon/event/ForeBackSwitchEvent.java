package com.platform.carbon.event;

/**
 * Posted when the app comes to the foreground (true) or goes to the background (false).
 */
public class ForeBackSwitchEvent {
    private boolean front;

    public ForeBackSwitchEvent(boolean front) {
        this.front = front;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }
}

package com.platform.carbon.event;

/**
 * Asks the web pages to reload (refresh true).
 */
public class RefreshEvent {
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

package com.platform.carbon.event;

/**
 * Asks the web pages to show (true) or hide the loading view.
 */
public class ShowLoadingEvent {
    private boolean parameter;

    public boolean isParameter() {
        return parameter;
    }

    public void setParameter(boolean parameter) {
        this.parameter = parameter;
    }
}

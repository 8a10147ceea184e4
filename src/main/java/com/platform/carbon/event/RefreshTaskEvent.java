package com.platform.carbon.event;

/**
 * Asks the task pages to reload.
 */
public class RefreshTaskEvent {
}

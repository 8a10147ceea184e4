package com.platform.carbon.event;

/**
 * Posted after a share was sent.
 */
public class ShareEnableEvent {
}

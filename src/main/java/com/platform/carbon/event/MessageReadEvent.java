package com.platform.carbon.event;

/**
 * Posted after messages were read.
 */
public class MessageReadEvent {
}

package com.platform.carbon.event;

/**
 * Posted after the real-name check passed.
 */
public class RealNameSuccessEvent {
}

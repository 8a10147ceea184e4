package com.platform.carbon.event;

/**
 * Posted after logout.
 */
public class LoginOutEvent {
}

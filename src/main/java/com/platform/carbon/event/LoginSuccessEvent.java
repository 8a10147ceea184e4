package com.platform.carbon.event;

/**
 * Posted after a successful login.
 */
public class LoginSuccessEvent {
}

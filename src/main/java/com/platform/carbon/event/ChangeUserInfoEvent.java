package com.platform.carbon.event;

/**
 * Posted after the user changed the profile.
 */
public class ChangeUserInfoEvent {
}

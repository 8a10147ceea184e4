package com.platform.carbon.event;

/**
 * Posted when the user logged out from a web page.
 */
public class H5LoginOutEvent {
}

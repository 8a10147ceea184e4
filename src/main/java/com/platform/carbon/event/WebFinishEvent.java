package com.platform.carbon.event;

/**
 * Asks the web and team pages to close.
 */
public class WebFinishEvent {
}

/*
 * Check-in states a calendar day can take.
 */
package com.platform.carbon.view.calendar;

public enum CheckInStatus {
    NONE, NORMAL, LATE, ABSENT, WEEKEND
}

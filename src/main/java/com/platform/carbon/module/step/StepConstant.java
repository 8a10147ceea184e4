/*
 * Notification channel and id for the step service, plus the what codes of its Messenger messages.
 */
package com.platform.carbon.module.step;

public class StepConstant {
    public static final String CHANNEL_ID = "120";
    public static final String CHANNEL_NAME = "青碳行";
    public static final int MSG_FROM_CLIENT = 0;
    public static final int MSG_FROM_SERVER = 1;
    public static final int NOTIFY_ID = 110;
}

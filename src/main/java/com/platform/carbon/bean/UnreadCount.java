package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Unread message count; no field is read by the app.
 */
public class UnreadCount implements Serializable {
}

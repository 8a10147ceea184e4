package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Today's task info; no field is read by the app.
 */
public class TodayTaskBean implements Serializable {
}

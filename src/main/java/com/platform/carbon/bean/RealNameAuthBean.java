package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Real-name auth info; no field is read by the app.
 */
public class RealNameAuthBean implements Serializable {
}

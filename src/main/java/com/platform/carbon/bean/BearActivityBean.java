package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Mascot activity info; no field is read by the app.
 */
public class BearActivityBean implements Serializable {
}

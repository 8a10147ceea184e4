package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Reply of the message check; no field is read by the app.
 */
public class CheckMessageBean implements Serializable {
}

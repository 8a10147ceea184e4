package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Reply of the image code check; no field is read by the app.
 */
public class VerificationBean implements Serializable {
}

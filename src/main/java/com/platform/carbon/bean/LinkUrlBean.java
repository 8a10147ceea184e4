package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A link looked up by type; no field is read by the app.
 */
public class LinkUrlBean implements Serializable {
}

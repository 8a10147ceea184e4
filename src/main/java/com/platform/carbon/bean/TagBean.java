package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A post tag; no field is read by the app.
 */
public class TagBean implements Serializable {
}

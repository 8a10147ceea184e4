package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A panda ad entry; no field is read by the app.
 */
public class PandaAdBean implements Serializable {
}

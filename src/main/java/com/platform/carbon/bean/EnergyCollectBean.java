/*
 * Carries the outcome of collecting one bubble: its id, scene, type, level and position. These are
 * filled by setters or, for the id alone, by a constructor.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Result of collecting one bubble.
 */
public class EnergyCollectBean implements Serializable {
    private String id;
    private String scene;
    private String type;
    private int level;
    private int position;

    /**
     * Written out because declaring the one-argument constructor removes the implicit default one;
     * it leaves the strings null and both ints at 0.
     */
    public EnergyCollectBean() {
    }

    /**
     * Sets only the id; scene and type stay null and level and position stay 0 until set.
     */
    public EnergyCollectBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

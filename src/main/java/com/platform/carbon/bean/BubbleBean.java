/*
 * Serializable holder of one home-screen bubble: identifying strings, its value and unit, an int
 * level, an optional linked task bean and two URL or image strings. It has a getter and setter per
 * field and no logic.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One energy or task bubble on the home screen (level 1 energy, 2 task).
 */
public class BubbleBean implements Serializable {
    private String id;
    private String scene;
    private String type;
    private String img;
    /**
     * value and unit are separate strings; nothing here parses value or joins it with unit.
     */
    private String value;
    private String unit;
    /**
     * An int that reads 0 when never set, a level the class comment does not name.
     */
    private int level;
    /** The task a level 3/4 bubble leads to. */
    private EnergyTaskPublicBean data;
    private String url;
    private String rewardPopupImage;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns whatever was set; this class does not tie it to level.
     */
    public EnergyTaskPublicBean getData() {
        return data;
    }

    public void setData(EnergyTaskPublicBean data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRewardPopupImage() {
        return rewardPopupImage;
    }

    public void setRewardPopupImage(String rewardPopupImage) {
        this.rewardPopupImage = rewardPopupImage;
    }
}

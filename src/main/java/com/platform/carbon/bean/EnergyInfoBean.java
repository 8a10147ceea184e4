/*
 * Describes one energy bubble: its id, scene and type, a value with its unit, source text,
 * colours, images, links, an optional linked task and a position given as x and y. Every field is
 * set and read through plain accessors with no conversion. The value therefore stays a string, and
 * the colours stay strings for the reader to parse.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * One energy bubble from the interact data.
 */
public class EnergyInfoBean implements Serializable {
    private String id;
    private String scene;
    private String type;
    /**
     * Kept as a string beside unit; nothing here joins the two, so any display text is built by
     * the reader.
     */
    private String value;
    private String unit;
    private String source;
    /**
     * Both colours arrive as strings, and no method here parses or checks them.
     */
    private String valueFontColor;
    private String sourceFontColor;
    private String img;
    private String url;
    private String rewardPopupImage;
    /** The task a level 3/4 bubble leads to. */
    private EnergyTaskPublicBean communityTask;
    /**
     * Both coordinates default to 0f, and no method here bounds or scales them.
     */
    private float x;
    private float y;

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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getValueFontColor() {
        return valueFontColor;
    }

    public void setValueFontColor(String valueFontColor) {
        this.valueFontColor = valueFontColor;
    }

    public String getSourceFontColor() {
        return sourceFontColor;
    }

    public void setSourceFontColor(String sourceFontColor) {
        this.sourceFontColor = sourceFontColor;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    /**
     * Returns the held task object itself, or null when no task was set. Serializing this bean
     * also writes the task, so that type has to be serializable for the write to succeed.
     */
    public EnergyTaskPublicBean getCommunityTask() {
        return communityTask;
    }

    public void setCommunityTask(EnergyTaskPublicBean communityTask) {
        this.communityTask = communityTask;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}

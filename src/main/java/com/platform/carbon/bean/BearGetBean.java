/*
 * Serializable holder of the worn outfit: a prop id and two image strings, image and image1, each
 * with a getter and setter; all read null until set.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The mascot outfit the user wears.
 */
public class BearGetBean implements Serializable {
    private String bearPropId;
    private String image;
    private String image1;

    public String getBearPropId() {
        return bearPropId;
    }

    public void setBearPropId(String bearPropId) {
        this.bearPropId = bearPropId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }
}

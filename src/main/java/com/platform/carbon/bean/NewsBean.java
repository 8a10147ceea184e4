/*
 * Holds one news article's title, image, time and web URL as strings with plain accessors.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A news article.
 */
public class NewsBean implements Serializable {
    private String title;
    private String image;
    /**
     * Kept as text, so Long.parseLong is needed before any arithmetic; "60000" is sixty seconds,
     * and non-numeric text throws NumberFormatException.
     */
    private String time;  // millis
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}

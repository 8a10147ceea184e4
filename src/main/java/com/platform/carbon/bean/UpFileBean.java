/*
 * Pairs an uploaded picture's path with its position, so a list of uploads can be sorted by
 * position whatever order they were added in.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * An uploaded picture and its position in the post.
 */
public class UpFileBean implements Serializable {
    private String path;
    /**
     * An unset position reads 0, the same as a real first position.
     */
    private int position;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

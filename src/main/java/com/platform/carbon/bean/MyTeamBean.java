/*
 * Describes one team the user belongs to: a numeric id, company name, image, level, ext1 and path,
 * each stored and returned as given with no checks.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A team the user belongs to.
 */
public class MyTeamBean implements Serializable {
    /**
     * This primitive long and the int level below both default to 0, so an unset id reads as 0.
     */
    private long id;
    private String companyName;
    private String image;
    private int level;
    private String ext1;
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Holds one post for the material page: id, headline, cover image, author avatar and nickname, a
 * liked marker, a like count and an update time, all through plain accessors.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * A low-carbon life post of the material page.
 */
public class LifeBean implements Serializable {
    private String id;
    private String headLine;
    private String imgCover;
    private String avatar;
    private String nickName;
    /**
     * A string marker, so compare it with "1" using equals, not ==; null or any other value is not
     * "1".
     */
    private String liked;  // "1" liked
    /**
     * An int count that defaults to 0. Changing liked does not change it, so the reader must
     * update both.
     */
    private int likeNum;
    /**
     * Kept as text; no method here parses it into a date.
     */
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Holds one post's text, author, counts and like state as settable fields with no logic. Tags and
 * images each arrive as a single delimited string, and shareLink packs two parts into one string,
 * so readers split these themselves. The counts are ints that start at 0, and likeFlag starts
 * false.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * Detail of one post.
 */
public class UgcDetailBean implements Serializable {
    private String title;
    private String content;
    /**
     * Splitting "a,b" on the comma gives two tags. A null value must be checked first, because
     * calling split on null throws a NullPointerException.
     */
    private String tags;  // comma separated
    /**
     * Splits the same way as tags: one entry per comma-separated part, with a null check before
     * splitting.
     */
    private String images;  // comma separated
    private String avatar;
    private String nickname;
    private String createTime;
    /**
     * Splitting on "##" gives the two parts; '#' has no special meaning in a regex, so
     * String.split treats it literally. A value without "##" yields a single element, so check the
     * array length before reading index 1.
     */
    private String shareLink;  // "originId##path"
    /**
     * The counts are not tied to likeFlag: calling setLikeFlag leaves likeCount unchanged, so a
     * caller that toggles a like must update both.
     */
    private int likeCount;
    private int commentCount;
    private int shareCount;
    private boolean likeFlag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }
}

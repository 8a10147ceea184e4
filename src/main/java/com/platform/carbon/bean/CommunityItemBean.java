/*
 * Holds one page of community posts as a list of post records. Each post carries text, author,
 * image and share strings, plus like, comment and share counters and several flags. Values go in
 * through setters and come back out through the matching getters. No method derives or checks
 * anything, so raw strings such as the image list and the share link stay unparsed. The page and
 * each post both implement Serializable, and the nested post type has to, because serializing the
 * page also writes every post in its list.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of community posts.
 */
public class CommunityItemBean implements Serializable {
    /**
     * Null until set, so callers need a null check before iterating; an empty list is a page with
     * no posts.
     */
    private List<DataListDTO> dataList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this page.
     */
    public List<DataListDTO> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListDTO> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static, so a post can be created without an enclosing page object.
     */
    public static class DataListDTO implements Serializable {
        private String id;
        private String title;
        private String content;
        private String tag;
        /**
         * Kept as one string, so "a.jpg,b.jpg" holds two images; nothing in this bean splits it,
         * and the reader must.
         */
        private String images;  // comma separated
        private String avatar;
        private String nickname;
        private String publishTime;
        /**
         * Held whole: for "x##y" the part before "##" is x and the part after it is y, and no
         * method here splits it.
         */
        private String shareLink;  // "originId##path"
        /**
         * The three counters are primitive ints, so an unset count reads as 0 rather than null.
         */
        private int likeCount;
        private int commentCount;
        private int shareCount;
        /**
         * All three flags default to false until their setters are called.
         */
        private boolean likeFlag;
        private boolean open;
        private boolean common;
        /**
         * Defaults to 0; no method here keeps it in step with the post's index in dataList.
         */
        private int position;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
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

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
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

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean isCommon() {
            return common;
        }

        public void setCommon(boolean common) {
            this.common = common;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}

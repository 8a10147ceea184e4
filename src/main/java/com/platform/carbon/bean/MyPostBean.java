/*
 * Holds one page of the user's posts as a list of nested RecordsDTO rows. Each row keeps a post's
 * text, tag, images, author nickname, time and status, together with counters, three boolean flags
 * and a position. Only getters and setters exist, so callers must split the packed strings and
 * keep the counters up to date.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's posts.
 */
public class MyPostBean implements Serializable {
    /**
     * Null until set; check it before iterating.
     */
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public static class RecordsDTO implements Serializable {
        private String ugcPostId;
        private String title;
        private String content;
        private String tag;
        /**
         * Splitting "a.png,b.png" on "," gives two entries; image is a separate single-string
         * field and is not derived from images here.
         */
        private String images;  // comma separated
        private String image;
        private String nickName;
        private String createTime;
        private String status;  // "YES" or "NO"
        /**
         * Splitting "abc##pages/x" on "##" gives "abc" and "pages/x"; a value without "##" gives
         * one part, so check the part count before indexing the second.
         */
        private String shareLink;  // "originId##path"
        /**
         * likeCount and shareCount are ints that default to 0, but the comment count below is a
         * String and must be parsed, and Integer.parseInt throws NumberFormatException on
         * non-numeric text.
         */
        private int likeCount;
        private int shareCount;
        private String ugcCommentCount;
        /**
         * likeFlag, open and common are primitive booleans, so each defaults to false until set.
         */
        private boolean likeFlag;
        private boolean open;
        private boolean common;
        /**
         * Primitive int that defaults to 0; nothing in this class keeps it in step with the row's
         * index in records.
         */
        private int position;

        public String getUgcPostId() {
            return ugcPostId;
        }

        public void setUgcPostId(String ugcPostId) {
            this.ugcPostId = ugcPostId;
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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public String getUgcCommentCount() {
            return ugcCommentCount;
        }

        public void setUgcCommentCount(String ugcCommentCount) {
            this.ugcCommentCount = ugcCommentCount;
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

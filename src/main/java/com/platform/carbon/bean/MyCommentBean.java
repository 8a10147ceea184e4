/*
 * Holds one page of the user's comments as a list of nested RecordsDTO rows, each naming the
 * comment, the post it belongs to, and its text, place, time and status. Both types only store and
 * return values. The nested RecordsDTO has the same simple name as MyPostBean.RecordsDTO but is a
 * separate type, so code that uses both must qualify them.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's comments.
 */
public class MyCommentBean implements Serializable {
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

    /**
     * Serializable like its outer class, because serializing the page also serializes each row.
     */
    public static class RecordsDTO implements Serializable {
        private String ugcCommentId;
        private String ugcPostId;
        private String type;
        private String title;
        private String content;
        private String city;
        private String createTime;
        /**
         * Compare with "YES".equals(status), so a null status reads as not YES instead of
         * throwing.
         */
        private String status;  // "YES" or "NO"

        public String getUgcCommentId() {
            return ugcCommentId;
        }

        public void setUgcCommentId(String ugcCommentId) {
            this.ugcCommentId = ugcCommentId;
        }

        public String getUgcPostId() {
            return ugcPostId;
        }

        public void setUgcPostId(String ugcPostId) {
            this.ugcPostId = ugcPostId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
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
    }
}

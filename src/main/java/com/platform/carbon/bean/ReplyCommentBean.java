/*
 * Models a post comment and the replies under it. The top-level object holds the text, place,
 * date, like data, a reply count, an open flag, an AuthorDTO and a list of ChildCommentsDTO
 * replies; each reply has its own author and a second AuthorDTO for the author it answers. Replies
 * have no list of their own, so nesting stops at two levels. All members only store and return
 * values.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment of a post with its replies.
 */
public class ReplyCommentBean implements Serializable {
    private String ugcCommentId;
    private String content;
    private String city;
    private String createDateMMDD;
    /**
     * likeCount is a primitive int that defaults to 0 and liked a primitive boolean that defaults
     * to false; setting one does not change the other, so a like toggle must update both.
     */
    private int likeCount;
    private boolean liked;
    /**
     * Kept apart from childComments: the class does not tie this count to the list size, so a
     * count of 5 with 2 listed replies is possible.
     */
    private int childCommentCount;
    /**
     * Primitive boolean that defaults to false.
     */
    private boolean open;
    /**
     * May be null; check it before reading nickName or image.
     */
    private AuthorDTO author;
    /**
     * Null until set, not an empty list, so check it before iterating.
     */
    private List<ChildCommentsDTO> childComments;

    public String getUgcCommentId() {
        return ugcCommentId;
    }

    public void setUgcCommentId(String ugcCommentId) {
        this.ugcCommentId = ugcCommentId;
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

    public String getCreateDateMMDD() {
        return createDateMMDD;
    }

    public void setCreateDateMMDD(String createDateMMDD) {
        this.createDateMMDD = createDateMMDD;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getChildCommentCount() {
        return childCommentCount;
    }

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public AuthorDTO getAuthor() {
        return author;
    }

    public void setAuthor(AuthorDTO author) {
        this.author = author;
    }

    public List<ChildCommentsDTO> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<ChildCommentsDTO> childComments) {
        this.childComments = childComments;
    }

    /**
     * Used for the top-level author and for both author fields of a reply, so any change to this
     * type affects all three places.
     */
    public static class AuthorDTO implements Serializable {
        private String nickName;
        private String image;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Holds author and replyToAuthor as separate AuthorDTO references; either may be null until
     * set.
     */
    public static class ChildCommentsDTO implements Serializable {
        private String ugcCommentId;
        private String content;
        private String city;
        private String createDateMMDD;
        private AuthorDTO author;
        private AuthorDTO replyToAuthor;

        public String getUgcCommentId() {
            return ugcCommentId;
        }

        public void setUgcCommentId(String ugcCommentId) {
            this.ugcCommentId = ugcCommentId;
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

        public String getCreateDateMMDD() {
            return createDateMMDD;
        }

        public void setCreateDateMMDD(String createDateMMDD) {
            this.createDateMMDD = createDateMMDD;
        }

        public AuthorDTO getAuthor() {
            return author;
        }

        public void setAuthor(AuthorDTO author) {
            this.author = author;
        }

        public AuthorDTO getReplyToAuthor() {
            return replyToAuthor;
        }

        public void setReplyToAuthor(AuthorDTO replyToAuthor) {
            this.replyToAuthor = replyToAuthor;
        }
    }
}

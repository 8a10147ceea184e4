/*
 * Groups three lists of image entries, one list per section of the page, each built from a small
 * static nested type. The lists are stored and returned by reference without copying, and any of
 * them may be null until set. Every nested type implements Serializable, so the whole page can be
 * serialized as one object.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The material page: banners, green tips and articles.
 */
public class TutorialBean implements Serializable {
    /**
     * Entries in head carry two images, imgHead and imgCover, while entries in green and qtx carry
     * only imgCover.
     */
    private List<HeadBean> head;
    private List<GreenBean> green;
    private List<QtxBean> qtx;

    public List<HeadBean> getHead() {
        return head;
    }

    public void setHead(List<HeadBean> head) {
        this.head = head;
    }

    public List<GreenBean> getGreen() {
        return green;
    }

    public void setGreen(List<GreenBean> green) {
        this.green = green;
    }

    public List<QtxBean> getQtx() {
        return qtx;
    }

    public void setQtx(List<QtxBean> qtx) {
        this.qtx = qtx;
    }

    /**
     * Because the class is static, an entry holds no hidden reference to an outer TutorialBean and
     * can be created and serialized on its own.
     */
    public static class HeadBean implements Serializable {
        private String id;
        private String imgHead;
        private String imgCover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgHead() {
            return imgHead;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }
    }

    /**
     * GreenBean and QtxBean have the same two fields but are separate types, so a list of one
     * cannot be passed where a list of the other is expected.
     */
    public static class GreenBean implements Serializable {
        private String id;
        private String imgCover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }
    }

    public static class QtxBean implements Serializable {
        private String id;
        private String imgCover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }
    }
}

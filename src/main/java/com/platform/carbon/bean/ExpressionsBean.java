/*
 * Holds one group of emojis as a list of small categories, each with a name, a code string and an
 * int image id.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of comment emojis.
 */
public class ExpressionsBean implements Serializable {
    private List<SmallCategoryBean> smallCategory;

    /**
     * Returns the stored list itself, and it is null until set.
     */
    public List<SmallCategoryBean> getSmallCategory() {
        return smallCategory;
    }

    public void setSmallCategory(List<SmallCategoryBean> smallCategory) {
        this.smallCategory = smallCategory;
    }

    /**
     * Static and Serializable, so the group can be serialized together with its entries.
     */
    public static class SmallCategoryBean implements Serializable {
        private String name;
        private String imgCode;
        /**
         * Defaults to 0 until set; on Android, 0 is never a valid resource id.
         */
        private int imgUrl;  // a drawable resource

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgCode() {
            return imgCode;
        }

        public void setImgCode(String imgCode) {
            this.imgCode = imgCode;
        }

        public int getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(int imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}

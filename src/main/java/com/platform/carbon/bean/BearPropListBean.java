/*
 * Serializable holder of one prop group: an int type and the list of props of that type, each prop
 * a nested BearPropBean with its own getters and setters. propType reads 0 and the list null when
 * never set.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of mascot props of one type (7 = outfits).
 */
public class BearPropListBean implements Serializable {
    private int propType;
    private List<BearPropBean> bearProp;

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public List<BearPropBean> getBearProp() {
        return bearProp;
    }

    public void setBearProp(List<BearPropBean> bearProp) {
        this.bearProp = bearProp;
    }

    /**
     * Static nested class, so props can be created and serialized without an outer
     * BearPropListBean.
     */
    public static class BearPropBean implements Serializable {
        private String id;
        private String name;
        private String image;
        private String bId;  // set once the prop has been viewed
        /**
         * Plain mutable flag on the prop, false until setCheck(true).
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * The accessors keep the field's spelling: getbId and setbId, not getBId.
         */
        public String getbId() {
            return bId;
        }

        public void setbId(String bId) {
            this.bId = bId;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

/*
 * Holds team search hits as a tree: dataList contains DataListBean teams, each with a list of
 * SubordinateListBean children, and every SubordinateListBean can hold its own list of the same
 * type. Only accessors exist, so walking the tree is left to callers.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Teams found by a search.
 */
public class SearchTeamBean implements Serializable {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {
        private String id;
        private String companyName;
        /**
         * Null until set; a walk over the tree must check each list for null at every level.
         */
        private List<SubordinateListBean> subordinateList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public List<SubordinateListBean> getSubordinateList() {
            return subordinateList;
        }

        public void setSubordinateList(List<SubordinateListBean> subordinateList) {
            this.subordinateList = subordinateList;
        }

        /**
         * Refers to its own type, so the type sets no limit on depth; a recursive walk descends
         * once per level, and a cycle among the lists would make it loop without end.
         */
        public static class SubordinateListBean implements Serializable {
            private String id;
            private String companyName;
            /**
             * Primitive boolean that defaults to false; each node keeps its own flag, with no link
             * to its parent's or children's flags.
             */
            private boolean check;
            private List<SubordinateListBean> subordinateList;  // the teams below this one

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public List<SubordinateListBean> getSubordinateList() {
                return subordinateList;
            }

            public void setSubordinateList(List<SubordinateListBean> subordinateList) {
                this.subordinateList = subordinateList;
            }
        }
    }
}

/*
 * Wraps the mystery box's current task in a nested TaskInfoBean that holds the task's id, name,
 * state, a refresh count and a double-prize flag. Both classes only store and return values.
 */
package com.platform.carbon.bean;

import java.io.Serializable;

/**
 * The mystery box and its current task.
 */
public class MySteryInfoBean implements Serializable {
    /**
     * Null until set, so check it before reading the task.
     */
    private TaskInfoBean taskInfo;

    public TaskInfoBean getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfoBean taskInfo) {
        this.taskInfo = taskInfo;
    }

    public static class TaskInfoBean implements Serializable {
        private String taskId;
        private String taskName;
        /**
         * A String, so test it with "1".equals(state); values outside the three listed are not
         * rejected.
         */
        private String state;  // "0" open, "1" done, "2" box opened
        /**
         * This primitive int and the boolean below default to 0 and false.
         */
        private int refreshTimes;
        private boolean doublePrize;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getRefreshTimes() {
            return refreshTimes;
        }

        public void setRefreshTimes(int refreshTimes) {
            this.refreshTimes = refreshTimes;
        }

        public boolean isDoublePrize() {
            return doublePrize;
        }

        public void setDoublePrize(boolean doublePrize) {
            this.doublePrize = doublePrize;
        }
    }
}

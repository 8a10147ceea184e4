/*
 * Stores one Room row per date, with curDate as the primary key and the step count as text.
 */
package com.platform.carbon.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 每日步数，一天一行
 */
@Entity(tableName = "step_count")
public class StepCountBean {

    @PrimaryKey
    @NonNull
    private String curDate = "";
    /**
     * step is text and may be null, so readers must parse it and handle null.
     */
    private String step;

    @NonNull
    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(@NonNull String curDate) {
        this.curDate = curDate;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

/*
 * Stores one count-down per type as a Room row, with type as the primary key.
 */
package com.platform.carbon.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 验证码倒计时：按类型保存开始时刻（elapsedRealtime）和倒计时秒数
 */
@Entity(tableName = "identify_code")
public class IdentifyCodeBean {

    /**
     * The key starts non-null, so a bean made with the no-argument constructor already meets the
     * non-null primary key rule before setType is called.
     */
    @PrimaryKey
    @NonNull
    private String type = "";
    private int count;
    /**
     * An elapsedRealtime reading is in milliseconds since boot, so a stored time can only be
     * compared with readings taken after the same boot.
     */
    private long time;

    @NonNull
    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

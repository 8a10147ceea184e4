/*
 * Reads and writes daily step rows keyed by curDate, one row per date.
 */
package com.platform.carbon.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.platform.carbon.database.entity.StepCountBean;

@Dao
public interface StepCountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StepCountBean bean);

    /**
     * update changes only a row whose curDate already exists and otherwise does nothing, while
     * insert adds a row or replaces one.
     */
    @Update
    void update(StepCountBean bean);

    /**
     * Returns null when no row has that date; the date text must match the stored curDate exactly.
     */
    @Query("SELECT * FROM step_count WHERE curDate = :date")
    StepCountBean getStepCount(String date);
}

/*
 * Reads and writes count-down rows by type, which is the table's primary key, so each type has at
 * most one row. Insert replaces any existing row of that type, getByType returns zero or one
 * element, and deleteByType clears it.
 */
package com.platform.carbon.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.platform.carbon.database.entity.IdentifyCodeBean;

import java.util.List;

@Dao
public interface IdentifyCodeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IdentifyCodeBean bean);

    @Query("SELECT * FROM identify_code WHERE type = :type")
    List<IdentifyCodeBean> getByType(String type);

    @Query("DELETE FROM identify_code WHERE type = :type")
    void deleteByType(String type);
}

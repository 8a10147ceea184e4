/*
 * Provides one process-wide Room database over two tables, created on the first getInstance call
 * and reused afterwards, with one DAO accessor per table. The schema is version 1; changing either
 * entity's columns needs a higher version and a migration, because Room checks the schema when it
 * opens.
 */
package com.platform.carbon.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.platform.carbon.BuildConfig;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.database.dao.IdentifyCodeDao;
import com.platform.carbon.database.dao.StepCountDao;
import com.platform.carbon.database.entity.IdentifyCodeBean;
import com.platform.carbon.database.entity.StepCountBean;

/**
 * 本地数据库（Room），库名取自 BuildConfig.DB_NAME
 */
@Database(entities = {IdentifyCodeBean.class, StepCountBean.class}, version = 1, exportSchema = false)
public abstract class LocalDatabase extends RoomDatabase {

    // volatile makes sure that, with the double-checked locking below, a thread that sees a
    // non-null instance also sees it fully built.
    private static volatile LocalDatabase instance;

    public static LocalDatabase getInstance() {
        // The outer check skips the lock once the database exists; the inner check, made under the
        // lock, stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (LocalDatabase.class) {
                // MyApplication.AppContext must already be set before the first call, because the
                // builder needs a context.
                if (instance == null) {
                    // The count-down presenters and the step service read on the main thread.
                    instance = Room.databaseBuilder(MyApplication.AppContext, LocalDatabase.class, BuildConfig.DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract IdentifyCodeDao getIdentifyCodeDao();

    public abstract StepCountDao getStepCountDao();
}

/*
 * Declares the alarm cache queries: insert one row per key_api_type with replacement on repeat,
 * read a row back by key, test whether a key is present, or wipe the whole table.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvador.conextsolar.database.entity.AlarmEntity;

/**
 * Room DAO for AlarmTable, keyed by key_api_type.
 */
@Dao
public interface AlarmDao {

    /**
     * REPLACE makes a second insert under the same key overwrite the first row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAlarmData(AlarmEntity alarmEntity);

    @Query("SELECT * FROM AlarmTable where key_api_type = :key_api_type")
    AlarmEntity getAlarmDataByKey(String key_api_type);

    @Query("DELETE FROM AlarmTable")
    void deleteAlarmTable();

    @Query("SELECT EXISTS(SELECT * FROM AlarmTable WHERE key_api_type = :key_api_type)")
    boolean isRowIsExist(String key_api_type);
}

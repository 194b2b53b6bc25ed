/*
 * Declares Room access to HistoryTable keyed by key_api_type: list all rows, fetch one by key,
 * insert replacing a conflicting row, delete every row, and check whether a key exists.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvador.conextsolar.database.entity.HistoryEntity;

import java.util.List;

@Dao
public interface HistoryDao {

    @Query("SELECT * FROM HistoryTable")
    List<HistoryEntity> getHistoryData();

    @Query("SELECT * FROM HistoryTable where key_api_type = :key_api_type")
    HistoryEntity getHistoryDataByKey(String key_api_type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistoryData(HistoryEntity historyEntity);

    @Query("DELETE FROM HistoryTable")
    void deleteHistoryTable();

    /**
     * A null key never equals a stored value in SQL, so this returns false for null.
     */
    @Query("SELECT EXISTS(SELECT * FROM HistoryTable WHERE key_api_type = :key_api_type)")
    boolean isRowIsExist(String key_api_type);
}

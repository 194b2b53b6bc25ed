/*
 * Declares Room access to AnalyzeProdTable keyed by key_api_type: read all rows or one by key,
 * insert, clear the table, and check whether a key exists.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvador.conextsolar.database.entity.AnalyzeProdEntity;

import java.util.List;

@Dao
public interface AnalyzeProdDao {

    @Query("SELECT * FROM AnalyzeProdTable")
    List<AnalyzeProdEntity> getAnalyzeProdData();

    @Query("SELECT * FROM AnalyzeProdTable where key_api_type = :key_api_type")
    AnalyzeProdEntity getAnalyzeProdDataByKey(String key_api_type);

    /**
     * An insert that clashes with an existing row replaces it instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnalyzeProdData(AnalyzeProdEntity analyzeProdEntity);

    @Query("DELETE FROM AnalyzeProdTable")
    void deleteAnalyzeProdTable();

    @Query("SELECT EXISTS(SELECT * FROM AnalyzeProdTable WHERE key_api_type = :key_api_type)")
    boolean isRowIsExist(String key_api_type);
}
